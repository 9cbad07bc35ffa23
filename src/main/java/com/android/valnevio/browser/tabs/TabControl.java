/*
 * Keeps the open tabs in an ordered list, the index of the current one, and lastTab, the tab whose
 * fragment was last put into R.id.main_content. Every open path makes a tab, appends it, makes it
 * current and calls showTabFragment, which takes lastTab's fragment out before adding the new one.
 * init must run with the activity before any other call, since it creates the list and reads the
 * tab limit. initializeAllTabs rebuilds the list from the tab database, or opens one fresh tab in
 * PrivateBrowsingActivity. Every change to the list's size is published as a count through
 * tabCountLiveData.
 */
package com.android.valnevio.browser.tabs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.valnevio.browser.R;
import com.android.valnevio.browser.activity.PrivateBrowsingActivity;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.tab.TabEntity;
import com.android.valnevio.browser.models.SearchData;
import com.android.valnevio.browser.util.TabScreenshotUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Singleton that manages, creates, stores, restores, opens tabs.
 */
public class TabControl {
    private static final TabControl instance = new TabControl();
    /**
     * Read from R.integer.max_tabs in init; only canCreateNewTab compares against it, and the open
     * methods add tabs without checking it.
     */
    private int maxTabs;
    private ArrayList<ITabData> tabs;
    /**
     * Null means no fragment is shown, so showTabFragment has nothing to remove first.
     */
    private ITabData lastTab;
    /**
     * Index into tabs, -1 when none is current; getTab turns any out-of-range value into null.
     */
    private int currentTab = -1;

    private AppCompatActivity activity;
    private ITabChanged tabCallback;
    /**
     * Set while the database callbacks of initializeAllTabs are pending, so a second call returns
     * at once instead of loading the stored tabs twice.
     */
    private boolean isInitializing = false;

    private final MutableLiveData<Integer> tabsLiveData = new MutableLiveData<>(0);

    /**
     * Raised to one above the highest stored uid when tabs are restored, so new ids never reuse a
     * restored one.
     */
    private static long sNextId = 1;

    private TabControl() {
    }

    public static TabControl getInstance() {
        return instance;
    }

    /**
     * @return A new unique id.
     */
    static synchronized long getNextId() {
        // Returns the value before incrementing, so the first call gives 1.
        return sNextId++;
    }

    public void init(AppCompatActivity activity) {
        this.activity = activity;
        maxTabs = activity.getResources().getInteger(R.integer.max_tabs);
        // A fresh empty list per activity; tabs held for an earlier activity drop out of the list.
        tabs = new ArrayList<>(maxTabs);
        // A new activity has no tab shown yet; the last one belonged to the previous activity.
        lastTab = null;
        tabsLiveData.setValue(tabs.size());
    }

    public void setTabChangedCallback(ITabChanged callback) {
        tabCallback = callback;
    }

    List<ITabData> getTabs() {
        return tabs;
    }

    public ITabData getTab(int position) {
        if (position < 0 || position >= tabs.size())
            return null;
        return tabs.get(position);
    }

    public ITabData getCurrentTab() {
        return getTab(currentTab);
    }

    public int getCurrentPosition() {
        return currentTab;
    }

    public int getTabPosition(ITabData tab) {
        if (tab == null)
            return -1;

        return tabs.indexOf(tab);
    }

    public boolean canCreateNewTab() {
        return maxTabs > tabs.size();
    }

    /**
     * Does not check maxTabs; callers ask canCreateNewTab first.
     */
    public int openNewTab() {
        Timber.d("openNewTab");
        ITabData tab = TabModel.generateTab();
        tabs.add(tab);
        currentTab = tabs.size() - 1;
        showTabFragment(tab);

        tabsLiveData.setValue(tabs.size());

        return currentTab;
    }

    public int openNewTab(final SearchData searchData) {
        int position = openNewTab();
        // The new tab is current here, so the search data lands on it.
        getCurrentTab().setSearchData(searchData);
        return position;
    }

    /**
     * @param parentTabId The local id of the tab that spawned the new tab. Can be {@code -1} if it doesn't have a parent Tab.
     * @return The position of the newly opened tab.
     */
    public int openNewTab(String url, long parentTabId) {
        Timber.d("openNewTab: %s", url);
        ITabData tab = TabModel.generateTab(url, parentTabId);
        tabs.add(tab);
        currentTab = tabs.size() - 1;
        showTabFragment(tab);
        tabsLiveData.setValue(tabs.size());

        return currentTab;
    }

    /**
     * Opens a new Tab which will belong to the current Tab.
     * <p>
     * The current Tab is the one used as a parent for the new Tab.
     *
     * @return The position of the tab that belongs to the current tab.
     */
    public int openNewTabInCurrentParent(String url) {
        Timber.d("openNewTabInCurrentParent: %s", url);
        // The parent is lastTab, the tab last shown, not the tab at currentTab; -1 when nothing
        // has been shown yet.
        ITabData tab = TabModel.generateTab(url, lastTab != null ? lastTab.getId() : -1);
        tabs.add(tab);
        currentTab = tabs.size() - 1;
        showTabFragment(tab);

        tabsLiveData.setValue(tabs.size());

        return currentTab;
    }

    /**
     * A position equal to currentTab and in range does nothing. Example: three tabs, currentTab 2,
     * position 5 gives a null tab, so tab 2 is shown again; with currentTab -1 and position -1 the
     * last tab is shown.
     */
    public void openTabAtPosition(int position) {
        // An out-of-range position falls back to showing the current tab again, or the last tab
        // when none is current.
        if (position != currentTab) {
            ITabData tab = getTab(position);
            if (tab != null) {
                currentTab = position;
                showTabFragment(tab);
            } else {
                ITabData currentTab = getTab(this.currentTab);
                showTabFragment(currentTab != null ? currentTab : getTab(tabs.size() - 1));
            }
        } else if (position < 0 || position >= tabs.size()) {
            ITabData tab = getTab(tabs.size() - 1);
            showTabFragment(tab);
        }
    }

    /**
     * The old fragment comes out before the new one is added, so one tab fragment sits in
     * main_content at a time. currentTab is recomputed from the list, giving -1 for a tab not in
     * it.
     */
    private void showTabFragment(ITabData tab) {
        removeTabFragment(lastTab);
        tab.addListener(tabCallback);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.main_content, tab.getFragmentView());
        transaction.commit();
        lastTab = tab;
        currentTab = getTabPosition(tab);
    }

    private void removeTabFragment(ITabData tab) {
        if (tab == null) return;

        // The outgoing tab gets null as its listener, so only the shown tab is wired to
        // tabCallback.
        tab.addListener(null);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(tab.getFragmentView());
        transaction.commit();
    }

    public void initializeAllTabs(ITabsInitialization callback) {
        Timber.d("initializeAllTabs, isInitializing: %s", isInitializing);
        if (isInitializing) return;
        isInitializing = true;

        // Private browsing never restores stored tabs; it always starts with one new tab.
        if (activity instanceof PrivateBrowsingActivity) {
            openNewTab();
            callback.tabsInitialized();
            isInitializing = false;
            return;
        }

        // Both database reads are asynchronous; the first entity returned is the stored current
        // tab.
        DatabaseManager.getTabsInstance().getCurrentTabEntity(tabEntities -> {
            if (tabEntities.size() > 0) {
                TabEntity tabEntity = tabEntities.get(0);

                DatabaseManager.getTabsInstance().getAllTabs(allTabEntities -> {
                    ITabData lastTab = null;
                    // Running maximum of the stored uids. For stored uids 3 and 7 it ends at 7,
                    // and sNextId becomes 8.
                    long lastUID = Long.MIN_VALUE + 1;
                    for (TabEntity entity : allTabEntities) {
                        if (entity.uid > lastUID) {
                            lastUID = entity.uid;
                        }
                        ITabData tab = TabModel.generateTab(entity);
                        if (entity.uid == tabEntity.uid) {
                            lastTab = tab;
                        }
                        tabs.add(tab);
                    }
                    Timber.d("initializeAllTabs: %s", allTabEntities.size());

                    sNextId = lastUID + 1;
                    if (lastTab != null) {
                        showTabFragment(lastTab);
                    } else {
                        // The stored current tab was not among the stored tabs, so a new tab is
                        // opened and shown instead.
                        openNewTab();
                    }
                    callback.tabsInitialized();
                    isInitializing = false;
                    tabsLiveData.setValue(tabs.size());
                });
            } else {
                // Without a stored current tab the other stored tabs are not loaded; the list
                // holds one new tab.
                openNewTab();
                callback.tabsInitialized();
                isInitializing = false;
            }
        });
    }

    public void focusOnCurrentTab() {
        ITabData currentTab = getCurrentTab();
        if (currentTab != null) {
            currentTab.requestFocus();
        }
    }

    /**
     * Takes the tab out of the list only: its fragment, screenshot and database row stay, and
     * currentTab and lastTab are not changed.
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
     * Example: tabs A, B, C with C current at 2; removing position 0 remembers C, finds it at
     * index 1, sets currentTab to 1 and tells tabCallback.
     */
    public boolean removeTab(int position) {
        ITabData current = null;
        // Grab the current tab before removing the tab.
        if (position != currentTab) {
            current = getCurrentTab();
        } else {
            currentTab = -1;
            // The removed tab's fragment goes below, so lastTab is cleared and the next
            // showTabFragment does not try to remove it again.
            lastTab = null;
        }
        // Remove the tab and clean up its screenshot and stored data.
        ITabData tab = getTab(position);
        cleanUpTabInstance(tab);
        removeTabFragment(tab);
        tabs.remove(position);
        // The current tab's position may have shifted, so find it again.
        if (current != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == current) {
                    currentTab = i;
                    if (tabCallback != null) {
                        tabCallback.onTabChanged(current);
                    }
                }
            }
        }

        tabsLiveData.setValue(tabs.size());
        return true;
    }

    /**
     * Deletes the tab's screenshot and its database row by id, and passes null to addListener.
     */
    private void cleanUpTabInstance(ITabData tab) {
        TabScreenshotUtil.deleteTabScreenshot(tab, activity);
        tab.addListener(null);

        DatabaseManager.getTabsInstance().removeTabFromDB(tab.getId());
    }

    /**
     * Unlike removeTab(int), this keeps the screenshot and the database row. The current tab stays
     * current, and none is current once it is the one removed.
     */
    void removeTabById(long id) {
        ITabData tab = null;
        for (ITabData candidate : tabs) {
            long iterId = candidate.getId(); // local id
            if (iterId == id) {
                removeTabFragment(candidate);
                tab = candidate;
                break;
            }
        }

        if (tab != null) {
            // The current tab is looked up again after the removal; when it was the removed tab,
            // getTabPosition returns -1.
            ITabData current = getCurrentTab();
            tabs.remove(tab);
            tab.addListener(null);
            if (tab == lastTab) lastTab = null;
            currentTab = getTabPosition(current);
        }
        tabsLiveData.setValue(tabs.size());
    }

    /**
     * An id not in the list leaves everything unchanged.
     */
    void openTabById(long id) {
        for (int i = 0; i < tabs.size(); i++) {
            ITabData iteratorTab = tabs.get(i);
            if (iteratorTab.getId() == id) {
                currentTab = i;
                showTabFragment(iteratorTab);
                break;
            }
        }
    }

    /**
     * Walks from the last position down, deleting the screenshot and database row of every tab
     * except the current one, then leaves the current tab alone at position 0.
     */
    public void closeOtherTabs() {
        ITabData current = getCurrentTab();
        if (current == null) return;
        final int position = getTabCount() - 1;
        for (int i = position; i >= 0; i--) {
            ITabData tab = getTab(i);
            if (tab != getCurrentTab()) {
                cleanUpTabInstance(tab);
            }
        }
        tabs.clear();
        tabs.add(current);
        currentTab = 0;
        if (tabCallback != null) {
            tabCallback.onTabChanged(current);
        }

        tabsLiveData.setValue(tabs.size());
    }

    public ITabData getTabById(long id) {
        // Safe before init, when the list does not exist yet.
        if (tabs == null || tabs.size() == 0) return null;

        for (ITabData tab : tabs) {
            if (tab.getId() == id)
                return tab;
        }

        return null;
    }

    void destroy() {
        // Clears the list only; currentTab and lastTab keep their values.
        tabs.clear();
        tabsLiveData.setValue(tabs.size());
    }

    public int getTabCount() {
        return tabs.size();
    }

    public LiveData<Integer> tabCountLiveData() {
        return tabsLiveData;
    }

    private ITabData findTabById(long id) {
        for (ITabData tab: tabs) {
            if (tab.getId() == id) {
                return tab;
            }
        }

        return null;
    }

    /**
     * True only when the parent is still open and is now shown. When it is gone the last remaining
     * tab is shown and false is returned; a parentTabId below 0 means there is no parent.
     */
    public boolean switchToParent() {
        try {
            ITabData current = getCurrentTab();
            if (current != null && current.getParentTabId() >= 0) {
                long parentId = current.getParentTabId();
                // The closed tab's screenshot and database row go too. The removal does not touch
                // the fragment or currentTab; showTabFragment below recomputes the position.
                cleanUpTabInstance(current);
                removeTab(getCurrentTab());

                ITabData parentTab = findTabById(parentId);
                if (parentTab != null) {
                    showTabFragment(parentTab);
                    return true;
                }
                if (tabs.size() > 0) {
                    showTabFragment(tabs.get(tabs.size() - 1));
                }
            }
        } catch (Exception e) {
            // Any failure while closing and switching is logged and ends with false.
            Timber.e("switchToParent: %s", e.getMessage());
        }
        return false;
    }

    /**
     * Without a current tab there is nothing to go back in, so false.
     */
    public boolean goBackOrDismissSubWindow() {
        ITabData tab = getCurrentTab();
        if (tab != null) {
            return tab.goBackOrDismissSubWindow();
        }
        return false;
    }

    public boolean switchToNativeHomePage() {
        ITabData tab = getCurrentTab();
        if (tab != null) {
            return tab.goBackToNativeHomePage();
        }
        return false;
    }

    public interface ITabsInitialization {
        void tabsInitialized();
    }
}
