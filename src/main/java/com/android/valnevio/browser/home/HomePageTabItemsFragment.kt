/*
 * Shows one home page tab's items in a horizontal list with a view-all link. Items come in through
 * the internal constructor and live only in memory, while the tab type goes into the arguments
 * bundle. The adapter reports clicks back to this fragment, which opens the clicked item's url in
 * a new tab, and view-all opens the combo view for the type.
 */
package com.android.valnevio.browser.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.valnevio.browser.R
import com.android.valnevio.browser.activity.NewBrowserActivity
import com.android.valnevio.browser.tabs.TabControl

private const val KEY_ITEM_TYPE = "item_type"

class HomePageTabItemsFragment : Fragment, HomePageTabItemClickListener {

	var items: List<HomePageTabItem> = emptyList()

	/**
	 * The framework recreates fragments through this empty constructor. Only the arguments bundle
	 * survives that, which is why the type is stored there; the items are then empty.
	 */
	constructor()

	internal constructor(data: PagerTabItem) {
		items = data.items
		val bundle = Bundle().apply {
			putParcelable(KEY_ITEM_TYPE, data.type)
		}
		arguments = bundle
	}

	/**
	 * Null when the fragment has no arguments, in which case view-all does nothing.
	 */
	private fun getTabItemType(): HomePageTabItemType? =
		arguments?.getParcelable(KEY_ITEM_TYPE)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.home_page_items_container, container, false);
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<RecyclerView>(R.id.item_list).apply {
			layoutManager = LinearLayoutManager(
				context,
				LinearLayoutManager.HORIZONTAL,
				false
			)
			adapter = HomePageTabItemAdapter(this@HomePageTabItemsFragment, items)
		}

		// The safe cast makes the click a no-op under any other host activity.
		requireView().findViewById<TextView>(R.id.view_all).setOnClickListener {
			(activity as? NewBrowserActivity)?.run {
				getTabItemType()?.let {
					showComboView(it.getComboView())
				}
			}
		}
	}

	override fun onHomePageItemClicked(position: Int) {
		val recyclerView = requireView().findViewById<RecyclerView>(R.id.item_list)
		(recyclerView.adapter as? HomePageTabItemAdapter)?.run {
			// The position indexes the adapter's own list, so it must fall within that list's
			// bounds.
			TabControl.getInstance().openNewTabInCurrentParent(this.items[position].url)
		}
	}
}
