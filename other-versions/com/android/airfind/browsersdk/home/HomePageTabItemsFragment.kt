/*
 * Shows one home-page section as a horizontal list of items, with links to the full list and to
 * rewards. The secondary constructor keeps the items and puts the item type into the arguments.
 * onViewCreated builds the adapter from those items and passes this fragment in as the click
 * listener. onHomePageItemClicked then reads the clicked item back from that adapter and opens its
 * URL in a new tab. Each action reaches the host only when the host is a NewBrowserActivity;
 * otherwise the click does nothing.
 */
package com.android.airfind.browsersdk.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.airfind.browsersdk.R
import com.android.airfind.browsersdk.activity.NewBrowserActivity
import com.android.airfind.browsersdk.tabs.TabControl

/**
 * The no-argument constructor lets the framework recreate the fragment. Only the item type goes
 * through arguments; items are held in a plain field, empty in a recreated fragment.
 */
internal class HomePageTabItemsFragment() : Fragment(), HomePageTabItemClickListener {
    var items : List<HomePageTabItem> = emptyList()

    constructor(data: PagerTabItem) : this() {
        this.items = data.items

        val bundle = Bundle()
        // The type goes into the arguments so that it survives recreation and still selects the
        // right combo view for "view all".
        bundle.putParcelable(ITEM_TYPE, data.type)
        this.arguments = bundle
    }

    private fun getTabItemType() : HomePageTabItemType? {
        // Returns null when no arguments were set, which is the case when the no-argument
        // constructor was used directly.
        return arguments?.getParcelable(ITEM_TYPE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.home_page_items_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list scrolls horizontally, one row of items per section.
        this.view!!.findViewById<RecyclerView>(R.id.item_list).layoutManager =
            LinearLayoutManager(
                this.view!!.findViewById<RecyclerView>(R.id.item_list).context,
                LinearLayoutManager.HORIZONTAL,
                false)
        this.view!!.findViewById<RecyclerView>(R.id.item_list).adapter =
            HomePageTabItemAdapter(this, items)
        this.view!!.findViewById<TextView>(R.id.view_all)
            .setOnClickListener {
                val newBrowserActivity = activity as? NewBrowserActivity
                // When the type is missing, the lambda returns early and no combo view is opened.
                newBrowserActivity?.showComboView(getTabItemType()?.getComboView() ?: return@setOnClickListener)
            }
        this.view!!.findViewById<TextView>(R.id.rewards)
            .setOnClickListener {
                val newBrowserActivity = activity as? NewBrowserActivity
                newBrowserActivity?.openRewards()
            }

    }

    override fun onHomePageItemClicked(position: Int) {
        // The adapter is read back from the view rather than kept in a field. The position then
        // indexes the same list that was given to it in onViewCreated.
        val adapter = view!!.findViewById<RecyclerView>(R.id.item_list).adapter
                as? HomePageTabItemAdapter
        adapter?.let {
            TabControl.getInstance().openNewTabInCurrentParent(it.items[position].url)
        }
    }

    companion object {
        private const val ITEM_TYPE = "item_type"
    }
}
