/*
 * Shows a Menu as a list popup, keeping only visible items and only those whose group is allowed
 * by a process-wide group-visibility map in the companion. The constructor filters the items and
 * installs a MenuItemAdapter. The setAdapter override stores that adapter so the click-listener
 * and highlight setters work after construction. The adapter builds each row from its MenuItem,
 * shades highlighted item ids crimson, and on click calls the listener and dismisses the popup.
 * Group visibility must be set before the popup is built to affect which items appear.
 */
package com.android.valnevio.browser.menu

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
import com.android.valnevio.browser.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

class MenuPopupWindow(context: Context, var menu: Menu) : ListPopupWindow(
    context
) {

    /**
     * Kept so the adapter can inflate rows and resolve colors.
     */
    var context: Context = context

    lateinit var adapter: MenuItemAdapter
    private val menuItems = arrayListOf<MenuItem>()

    init {
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            // Only groups recorded through setGroupVisibility count here; Menu.NONE (ungrouped)
            // never does.
            val isGroup =
                groupVisibility.containsKey(menuItem.groupId) && menuItem.groupId != Menu.NONE
            val isVisible = menuItem.isVisible

            // A visible ungrouped item is always kept, and a grouped one only if its recorded
            // value is true. For example, with group 3 mapped to false, a visible item in group 3
            // is dropped.
            if (!isGroup && isVisible) {
                menuItems.add(menuItem)
            } else if (isVisible && groupVisibility[menuItem.groupId] == true) {
                menuItems.add(menuItem)
            }
        }
        // This call goes through the override below, which fills the lateinit adapter field.
        setAdapter(MenuItemAdapter(this, menuItems))
        // The dimension is truncated to whole pixels.
        width = context.resources.getDimension(R.dimen.menu_width).toInt()

    }

    override fun setAdapter(adapter: ListAdapter?) {
        super.setAdapter(adapter)
        // Any adapter that is not a MenuItemAdapter, including null, fails this cast.
        this.adapter = adapter as MenuItemAdapter
    }


    fun setMenuItemClickListener(clickListener: OnMenuItemClickedListener) {
        adapter.clickListener = clickListener
    }

    /**
     * The adapter is not notified here, so only rows built after this call show the highlight.
     */
    fun addUniqueMenuItem(itemId: Int) {
        adapter.addUniqueMenuItem(itemId)
    }

    class MenuItemAdapter(private val popup: MenuPopupWindow, private val data: ArrayList<MenuItem>) :
        BaseAdapter() {
        private val inflater = popup.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        private val uniqueMenuItems = arrayListOf<Int>()
        var clickListener: OnMenuItemClickedListener? = null

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // convertView is ignored and each row is inflated fresh, so dimming or highlight
            // colors never carry over from a reused view.
            val view = inflater.inflate(R.layout.popup_menu_item_layout, parent, false)
            val menuItem = data[position]

            view.setOnClickListener {
                // With no listener set, a click still dismisses the popup.
                clickListener?.onClicked(menuItem)
                popup.dismiss()
            }

            view.isEnabled = menuItem.isEnabled
            if (!view.isEnabled) {
                val textView: MaterialTextView = view.findViewById(R.id.title)
                textView.alpha = 0.2f
            }

            // Duplicate ids in the list only reapply the same colors.
            for (i in uniqueMenuItems.indices) {
                if (uniqueMenuItems[i] == menuItem.itemId) {
                    view.setBackgroundColor(
                        ContextCompat.getColor(
                            popup.context,
                            R.color.menu_item_crimson
                        )
                    )
                    val textView: MaterialTextView = view.findViewById(R.id.title)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            popup.context,
                            R.color.white
                        )
                    )
                }
            }
            view.id = menuItem.itemId
            val textView: MaterialTextView = view.findViewById(R.id.title)
            textView.text = menuItem.title

            view.findViewById<MaterialCheckBox>(R.id.checkbox).visibility =
                if (!menuItem.isCheckable) View.GONE else View.VISIBLE

            view.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = menuItem.isChecked

            return view
        }

        override fun getItem(position: Int): Any = data[position]

        /**
         * Row ids are positions, not menu item ids.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = data.size

        fun addUniqueMenuItem(itemId: Int) {
            uniqueMenuItems.add(itemId)
        }
    }

    interface OnMenuItemClickedListener {
        fun onClicked(item: MenuItem)
    }

    companion object {
        /**
         * Shared by every popup in the process and kept until clearMenuItems empties it.
         */
        private val groupVisibility: HashMap<Int, Boolean> = hashMapOf()

        fun getGroupVisibility(): HashMap<Int, Boolean> {
            return groupVisibility
        }

        fun clearMenuItems() {
            groupVisibility.clear()
        }

        /**
         * Updates both the filter map and the Menu itself.
         */
        fun setGroupVisibility(menu: Menu, groupId: Int, isVisible: Boolean) {
            groupVisibility[groupId] = isVisible
            menu.setGroupVisible(groupId, isVisible)
        }
    }
}
