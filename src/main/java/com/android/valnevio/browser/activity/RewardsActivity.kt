/*
 * Shows the rewards screen: the activity only inflates its layout, and the companion's
 * openActivity launches it with an explicit intent from any given context.
 */
package com.android.valnevio.browser.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.valnevio.browser.R

class RewardsActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which sets up the AppCompat delegate that setContentView
        // relies on.
        setContentView(R.layout.activity_rewards)
    }

    companion object {
        /**
         * Adds no FLAG_ACTIVITY_NEW_TASK, so passing a non-Activity context may make startActivity
         * throw.
         */
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, RewardsActivity::class.java))
        }
    }
}
