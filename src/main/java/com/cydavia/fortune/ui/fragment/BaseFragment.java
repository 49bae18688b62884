/*
 * Contract shared by the channel list fragments: a title per index, search results per keyword and
 * a data-load hook.
 */
package com.cydavia.fortune.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    public abstract CharSequence getTitle(int id);
    public abstract ArrayList getSearchData(String searchKeyword);
    public abstract void loadData(final Context itemsContext, final int option);
}
