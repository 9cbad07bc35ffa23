/*
 * Shows a Menu's visible items as rows in a list popup and drops any item whose group was hidden
 * through the shared group map. The constructor filters the items once and installs a
 * MenuItemAdapter. That adapter builds each row with its title, checkbox, disabled dimming and an
 * optional crimson highlight. The click listener and the highlight ids are stored on the adapter,
 * so the two public setters forward to it. Clicking a row reports the item and then dismisses the
 * popup.
 */
package com.android.valnevio.browsersdk.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListAdapter
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import com.android.valnevio.browsersdk.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

class MenuPopupWindow(var context: Context, var menu: Menu) : ListPopupWindow(context) {
    lateinit var adapter: MenuItemAdapter
    private val menuItems = ArrayList<MenuItem>()

    companion object {
        // Lives in the companion object, so it is shared by every popup in the process: an entry
        // set for one menu also filters any later popup whose items use the same group id, until
        // clearMenuItems runs.
        val groupVisibility = HashMap<Int, Boolean>()

        //clear all stored group visibility overrides
        fun clearMenuItems() {
            groupVisibility.clear()
        }

        fun setGroupVisibility(menu: Menu, groupId: Int, isVisible: Boolean) {
            groupVisibility[groupId] = isVisible
            // The menu call changes the visibility of the current items, and the map entry is what
            // a later popup's init checks.
            menu.setGroupVisible(groupId, isVisible)
        }
    }

    init {
        //keep visible menu items, honoring stored group visibility overrides
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            // Group id NONE ignores overrides. An override can only hide a group: an item whose own
            // isVisible is false stays out even if its group is stored as visible.
            val containsGroupId =
                groupVisibility.containsKey(menuItem.groupId) && menuItem.groupId != Menu.NONE
            // Example: an item in group 3 with the map holding 3=false is dropped, while 3=true or
            // no entry keeps it as long as the item itself is visible.
            if (menuItem.isVisible) {
                if (!containsGroupId) {
                    menuItems.add(menuItem)
                } else if (groupVisibility[menuItem.groupId]!!) {
                    menuItems.add(menuItem)
                }
            }
        }
        setAdapter(MenuItemAdapter(this@MenuPopupWindow, menuItems))
        width = context.resources.getDimension(R.dimen.menu_width).toInt()
    }

    override fun setAdapter(adapter: ListAdapter?) {
        super.setAdapter(adapter)
        // This assignment is what sets the lateinit field. Passing any adapter that is not a
        // MenuItemAdapter fails this cast with a ClassCastException.
        this.adapter = adapter as MenuItemAdapter
    }

    class MenuItemAdapter(
        private val popup: MenuPopupWindow,
        private val data: ArrayList<MenuItem>,
    ) : BaseAdapter() {

        private val inflater: LayoutInflater =
            popup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Item ids that getView paints with the highlight colours. A duplicate id only repaints
         * the same row.
         */
        private val uniqueMenuItems: ArrayList<Int> = ArrayList()
        var clickListener: OnMenuItemClickedListener? = null

        override fun getCount(): Int = data.size
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getItem(position: Int): Any {
            return data[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // convertView is ignored and each call inflates a new row, so a dimmed title or
            // highlight from one item can't carry over to another.
            val view = inflater.inflate(R.layout.popup_menu_item_layout, parent, false)
            val item = data[position]

            // The lambda reads clickListener when the row is clicked, so a listener set after the
            // popup is shown still receives clicks.
            view.setOnClickListener {
                //call back our item clicked listener
                clickListener?.onClicked(item)
                //after obtaining item clicked result dismiss the popup
                popup.dismiss()
            }
            //set enable state
            view.isEnabled = item.isEnabled
            // for disabled items, dim the title
            if (!view.isEnabled) {
                view.findViewById<MaterialTextView>(R.id.title).alpha = 0.2f
            }

            //set unique menu item colors
            for (unique in uniqueMenuItems) {
                if (unique == item.itemId) {
                    //highlight with a crimson background and white text
                    view.setBackgroundColor(
                        ContextCompat.getColor(
                            popup.context,
                            R.color.menu_item_crimson
                        )
                    )
                    view.findViewById<MaterialTextView>(R.id.title)
                        .setTextColor(ContextCompat.getColor(popup.context, R.color.white))
                }
            }
            // Gives the row the menu item's id as its view id.
            view.id = item.itemId
            view.findViewById<MaterialTextView>(R.id.title).text = item.title
            view.findViewById<MaterialCheckBox>(R.id.checkbox).visibility =
                if (item.isCheckable) View.VISIBLE else View.GONE
            view.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = item.isChecked

            return view
        }

        fun addUniqueMenuItem(menuItemId: Int) {
            uniqueMenuItems.add(menuItemId)
        }
    }

    fun setMenuItemClickListener(clickListener: OnMenuItemClickedListener) {
        this.adapter.clickListener = clickListener
    }

    fun addUniqueMenuItem(menuItemId: Int) {
        this.adapter.addUniqueMenuItem(menuItemId)
    }

    //callback
    interface OnMenuItemClickedListener {
        fun onClicked(menu: MenuItem)
    }

}
