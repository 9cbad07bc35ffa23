/*
 * Process-wide singleton that keeps an ordered list of tabs, the index of the current one, and the
 * last tab whose fragment was added to the activity's main content container. Opening, switching
 * and removing tabs go through showTabFragment and removeTabFragment, which swap fragments and
 * move the change listener to the shown tab. Changes to the list size are published through a
 * LiveData count. init must run with the hosting activity before other calls, since it creates the
 * list and reads the tab limit. initializeAllTabs restores saved tabs from the database, and
 * removal paths also delete screenshots and database rows.
 */
package com.android.airfind.browsersdk.tabs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.airfind.browsersdk.R;
import com.android.airfind.browsersdk.activity.PrivateBrowsingActivity;
import com.android.airfind.browsersdk.database.DatabaseManager;
import com.android.airfind.browsersdk.database.tab.TabEntity;
import com.android.airfind.browsersdk.models.SearchData;
import com.android.airfind.browsersdk.util.TabScreenshotUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A class to manage tabs, supporting a max number of tabs.
 */
public class TabControl {
    /**
     * Created eagerly, so every caller of getInstance shares the same list, current index and
     * activity.
     */
    private static final TabControl instance = new TabControl();
    /**
     * Stays null until init; sized to maxTabs, though an ArrayList still grows past that capacity.
     */
    private ArrayList<ITabData> tabs;
    private final MutableLiveData<Integer> tabsLiveData;
    /**
     * Tab whose fragment was added last; the next showTabFragment removes its fragment first, and
     * openNewTabInCurrentParent uses its id as the parent.
     */
    private ITabData lastTab;
    private int maxTabs;
    private ITabChanged tabCallback;
    private AppCompatActivity activity;
    /**
     * Next tab id; after a restore it is one above the largest stored uid, e.g. uids 3, 7 and 5
     * give 8.
     */
    private static long sNextId = 1;
    /**
     * Blocks a second initializeAllTabs while the asynchronous database callbacks of the first are
     * still pending.
     */
    private boolean isInitializing;

    /**
     * -1 means no current tab; getTab(-1) returns null, so lookups through it yield null.
     */
    private int currentTab = -1;

    private TabControl() {
        tabsLiveData = new MutableLiveData<>(0);
        isInitializing = false;
    }

    public static TabControl getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent callers get distinct ids; the post-increment returns the value
     * before advancing, so the first call returns 1.
     */
    static synchronized long getNextId() {
        return sNextId++;
    }

    /**
     * Replaces the tab list with an empty one and republishes the count as 0.
     */
    public void init(AppCompatActivity activity) {
        this.activity = activity;
        this.maxTabs = activity.getResources().getInteger(R.integer.max_tabs);
        tabs = new ArrayList<ITabData>(maxTabs);
        tabsLiveData.setValue(tabs.size());
    }

    public void setTabChangedCallback(ITabChanged callback) {
        this.tabCallback = callback;
    }

    /*package*/ List<ITabData> getTabs() {
        // Returns the list itself, so changes made by the caller alter the tabs held here.
        return tabs;
    }

    public ITabData getTab(int position) {
        // Any out-of-range position, including -1, gives null, so callers can pass currentTab
        // unchecked.
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position);
        }
        return null;
    }

    public ITabData getCurrentTab() {
        return getTab(currentTab);
    }

    public int getCurrentPosition() {
        return currentTab;
    }

    public int getTabPosition(ITabData tab) {
        if (tab == null) {
            return -1;
        }
        // Matching uses equals; gives -1 when the tab isn't in the list.
        return tabs.indexOf(tab);
    }

    public boolean canCreateNewTab() {
        // True while below the limit, e.g. a limit of 5 with 4 tabs gives true.
        return maxTabs > tabs.size();
    }

    public int openNewTab() {
        Timber.d("openNewTab");
        // The new tab is appended and made current, e.g. with 2 tabs it lands at index 2 and 2 is
        // returned.
        ITabData tab = TabModel.generateTab();
        tabs.add(tab);
        currentTab = tabs.size() - 1;
        showTabFragment(tab);
        tabsLiveData.setValue(tabs.size());
        return currentTab;
    }

    public int openNewTab(SearchData searchData) {
        int currentTab = openNewTab();
        // openNewTab has just set currentTab to the new tab, so the search data goes onto that
        // tab.
        getCurrentTab().setSearchData(searchData);
        return currentTab;
    }

    // open with URL
    public int openNewTab(String url, long parentTabId) {
        Timber.d("openNewTab: %s", url);
        // The parent id is kept on the new tab; switchToParent reads it to return to that tab.
        ITabData tab = TabModel.generateTab(url, parentTabId);
        tabs.add(tab);
        currentTab = tabs.size() - 1;
        showTabFragment(tab);
        tabsLiveData.setValue(tabs.size());
        return currentTab;
    }

    // open new tab in the same family
    public int openNewTabInCurrentParent(String url) {
        Timber.d("openNewTabInCurrentParent: %s", url);
        // -1 when no tab has been shown yet, which switchToParent's check of getParentTabId >= 0
        // treats as no parent.
        ITabData tab = TabModel.generateTab(url, lastTab != null ? lastTab.getId() : -1);
        tabs.add(tab);
        currentTab = tabs.size() - 1;
        showTabFragment(tab);
        tabsLiveData.setValue(tabs.size());
        return currentTab;
    }

    /**
     * E.g. with 3 tabs and current 1, openTabAtPosition(5) finds no tab at 5 and shows tab 1
     * again.
     */
    public void openTabAtPosition(int position) {
        // An out-of-range position redisplays the current tab, or the last tab when none is
        // current. If the position equals currentTab but is itself invalid, such as -1 after the
        // current tab was removed, the last tab is shown too.
        if (position != currentTab) {
            ITabData tab = getTab(position);
            if (tab != null) {
                currentTab = position;
                showTabFragment(tab);
            } else {
                ITabData current = getTab(currentTab);
                showTabFragment(current != null ? current : getTab(tabs.size() - 1));
            }
        } else if (position < 0 || position >= tabs.size()) {
            showTabFragment(getTab(tabs.size() - 1));
        }
    }

    private void showTabFragment(ITabData tabData) {
        // The old fragment is removed and its listener detached before the new one is added; if
        // tabData is lastTab, its fragment is removed and re-added in two transactions.
        removeTabFragment(lastTab);
        tabData.addListener(tabCallback);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_content, tabData.getFragmentView());
        transaction.commit();

        lastTab = tabData;
        // Recomputed from the list, so a tab that isn't in the list leaves currentTab at -1.
        currentTab = getTabPosition(tabData);
    }

    private void removeTabFragment(ITabData tabData) {
        if (tabData != null) {
            // Passing null detaches the tab's listener so a hidden tab no longer reports changes.
            tabData.addListener(null);

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(tabData.getFragmentView());
            transaction.commit();
        }
    }

    public void initializeAllTabs(ITabsInitialization callback) {
        Timber.d("initializeAllTabs, isInitializing: %s", isInitializing);
        if (isInitializing) {
            return;
        }
        isInitializing = true;

        // A private browsing activity skips the database and starts with one new tab.
        if (activity instanceof PrivateBrowsingActivity) {
            openNewTab();
            callback.tabsInitialized();
            isInitializing = false;
        } else {
            DatabaseManager.getTabsInstance().getCurrentTabEntity(currentTabEntities -> {
                if (currentTabEntities.size() > 0) {
                    TabEntity tabEntity = currentTabEntities.get(0);
                    DatabaseManager.getTabsInstance().getAllTabs(tabEntities -> {
                        // E.g. stored uids 4 and 9 raise this to 9 and set sNextId to 10, so new
                        // ids don't collide with stored ones.
                        long maxIdNumber = Long.MIN_VALUE + 1;
                        ITabData selectedTabData = null;
                        for (TabEntity entity : tabEntities) {
                            if (entity.uid > maxIdNumber) {
                                maxIdNumber = entity.uid;
                            }
                            ITabData tabData = TabModel.generateTab(entity);
                            if (entity.uid == tabEntity.uid) {
                                selectedTabData = tabData;
                            }
                            // Restored tabs are appended after any tabs already in the list, in
                            // the order getAllTabs returns them.
                            tabs.add(tabData);
                        }
                        Timber.d("initializeAllTabs: %s", tabEntities.size());

                        sNextId = maxIdNumber + 1;
                        if (selectedTabData != null) {
                            showTabFragment(selectedTabData);
                        } else {
                            // The recorded current tab wasn't among the stored tabs, so a new tab
                            // is shown instead.
                            openNewTab();
                        }
                        callback.tabsInitialized();
                        isInitializing = false;
                        tabsLiveData.setValue(tabs.size());
                    });
                } else {
                    // No current-tab record: getAllTabs isn't called, so stored tabs aren't loaded
                    // and one new tab is opened.
                    openNewTab();
                    callback.tabsInitialized();
                    isInitializing = false;
                }
            });
        }
    }

    public void focusOnCurrentTab() {
        // Does nothing when there is no current tab.
        ITabData tabData = getCurrentTab();
        if (tabData != null) {
            tabData.requestFocus();
        }
    }

    /**
     * Only drops the tab from the list and republishes the count; currentTab, lastTab and the
     * fragment are left for the caller, as switchToParent does by showing another tab next.
     */
    public boolean removeTab(ITabData tab) {
        if (tab == null) {
            return false;
        }
        getCurrentTab();
        tabs.remove(tab);
        tabsLiveData.setValue(tabs.size());
        return true;
    }

    /**
     * E.g. tabs A, B, C with C current: removing 0 shifts C to index 1, so currentTab becomes 1
     * and the callback gets C.
     */
    public boolean removeTab(int position) {
        ITabData tabToKeep = null;
        if (position != currentTab) {
            tabToKeep = getCurrentTab();
        } else {
            // After removing the current tab nothing stays current; its fragment is removed
            // explicitly below.
            currentTab = -1;
            lastTab = null;
        }

        ITabData tabToRemove = getTab(position);
        cleanUpTabInstance(tabToRemove);
        removeTabFragment(tabToRemove);
        tabs.remove(position);

        if (tabToKeep != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == tabToKeep) {
                    currentTab = i;
                    ITabChanged changed = tabCallback;
                    if (changed != null) {
                        changed.onTabChanged(tabToKeep);
                    }
                }
            }
        }
        tabsLiveData.setValue(tabs.size());
        return true;
    }

    /**
     * Deletes the tab's screenshot, detaches its listener and deletes its database row by id.
     */
    private void cleanUpTabInstance(ITabData tab) {
        TabScreenshotUtil.deleteTabScreenshot(tab, activity);
        tab.addListener(null);
        DatabaseManager.getTabsInstance().removeTabFromDB(tab.getId());
    }

    /*package*/ void removeTabById(long id) {
        ITabData foundTab = null;
        for (ITabData tabData : tabs) {
            if (tabData.getId() == id) {
                foundTab = tabData;
                removeTabFragment(tabData);
                break;
            }
        }
        if (foundTab != null) {
            // The fragment was already removed in the loop, so lastTab is cleared when it was the
            // one shown, to avoid a second removal. The current tab keeps its new position.
            ITabData current = getCurrentTab();
            tabs.remove(foundTab);
            foundTab.addListener(null);
            if (foundTab == lastTab) lastTab = null;
            currentTab = getTabPosition(current);
        }
        // The count is republished even when no tab had the id.
        tabsLiveData.setValue(tabs.size());
    }

    /*package*/ void openTabById(long id) {
        // An unknown id leaves the current tab and the shown fragment unchanged.
        for (int i = 0; i < tabs.size(); i++) {
            ITabData tabData = tabs.get(i);
            if (tabData.getId() == id) {
                currentTab = i;
                showTabFragment(tabData);
                break;
            }
        }
    }

    public void closeOtherTabs() {
        ITabData tabData = getCurrentTab();
        if (tabData == null) return;

        // Walks backward; each other tab loses its screenshot, listener and database row before
        // the list is rebuilt with the kept tab at index 0.
        for (int i = getTabCount() - 1; i >= 0; i--) {
            ITabData tab = getTab(i);
            if (tab != getCurrentTab()) {
                cleanUpTabInstance(tab);
            }
        }
        // Update current tab position and notify changes
        tabs.clear();
        tabs.add(tabData);
        currentTab = 0;

        ITabChanged changed = tabCallback;
        if (changed != null) {
            changed.onTabChanged(tabData);
        }
        tabsLiveData.setValue(tabs.size());
    }


    public ITabData getTabById(long id) {
        // The null check lets this return null even before init has created the list.
        if (tabs == null || tabs.size() == 0) {
            return null;
        }

        for (ITabData tabData : tabs) {
            if (tabData.getId() == id) {
                return tabData;
            }
        }
        return null;
    }

    /*package*/ void destroy() {
        // Only empties the list and republishes 0; currentTab and lastTab are left as they are.
        tabs.clear();
        tabsLiveData.setValue(tabs.size());
    }

    public int getTabCount() {
        return tabs.size();
    }

    public LiveData<Integer> tabCountLiveData() {
        return tabsLiveData;
    }

    /**
     * In the database path tabsInitialized is called from inside the asynchronous callback, after
     * the selected or new tab is shown.
     */
    public interface ITabsInitialization {
        void tabsInitialized();
    }

    /**
     * Helper method to find tab by ID
     */
    private ITabData findTabById(long tabId) {
        for (ITabData tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Acts only when the current tab has a parent id of 0 or more: closes it, then shows the
     * parent, or the last remaining tab if the parent is gone, returning false in that case.
     * Exceptions are logged and reported as false.
     */
    public boolean switchToParent() {
        try {
            ITabData currentTab = getCurrentTab();
            if (currentTab == null) {
                return false;
            }

            if (currentTab.getParentTabId() >= 0) {
                long parentTabId = currentTab.getParentTabId();
                // lastTab still points to the removed tab, so the following showTabFragment
                // removes its fragment. Its screenshot and database row go too.
                cleanUpTabInstance(currentTab);
                removeTab(getCurrentTab());
                ITabData parentTab = findTabById(parentTabId);

                if (parentTab != null) {
                    showTabFragment(parentTab);
                    return true;
                } else if (tabs.size() > 0) {
                    showTabFragment(tabs.get(tabs.size() - 1));
                }
            }
        } catch (Exception e) {
            Timber.e("switchToParent: %s", e.getMessage());
        }
        return false;
    }

    public boolean goBackOrDismissSubWindow() {
        ITabData currentTab = getCurrentTab();
        // False when there is no current tab; otherwise the tab decides whether it handled going
        // back.
        return currentTab != null && currentTab.goBackOrDismissSubWindow();
    }

    public boolean switchToNativeHomePage() {
        ITabData currentTab = getCurrentTab();
        // False when there is no current tab; otherwise the tab reports whether it returned to the
        // native home page.
        return currentTab != null && currentTab.goBackToNativeHomePage();
    }
}
