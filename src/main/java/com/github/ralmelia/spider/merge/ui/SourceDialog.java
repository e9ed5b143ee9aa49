/*
 * Builds a search dialog and redraws it from static state: sources and itemGroups share indexes,
 * and selectedIndex picks the group refresh draws into scrollView. show must run before the rest,
 * since it sets sources, sizes itemGroups and creates scrollView. search empties every group and
 * starts one CategoryLoadTask per source; focusing a tab changes selectedIndex and redraws; down
 * from the selected tab moves focus into its list.
 */
package com.github.ralmelia.spider.merge.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.ralmelia.spider.Init;

// Searches every source group at once: a row of group tabs over the selected group's items
public final class SourceDialog {
    /**
     * A null entry shows as an empty list.
     */
    public static String[][] itemGroups = new String[0][];
    public static int selectedIndex;
    /**
     * Null until show runs; refresh and focusFirstItem do nothing before then.
     */
    public static ScrollView scrollView;
    private static String[] sources = new String[0];

    // Builds the dialog on the main thread, one tab per source
    public static void show(String[] groupSources) {
        Init.run(() -> {
            Context context = Init.activity();
            sources = groupSources;
            // All groups start null, dropping any from an earlier show.
            itemGroups = new String[groupSources.length][];
            selectedIndex = 0;
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout searchRow = new LinearLayout(context);
            EditText editText = new EditText(context);
            editText.setSingleLine(true);
            // Width 0 with weight 1 gives the text field the row space the button leaves.
            searchRow.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button button = new Button(context);
            button.setText(android.R.string.search_go);
            button.setOnClickListener(new EditClickListener(editText, context));
            searchRow.addView(button);
            root.addView(searchRow);
            LinearLayout tabs = new LinearLayout(context);
            for (String source : groupSources) {
                LinearLayout tab = new LinearLayout(context);
                // Focusable in touch mode too, so a tap can focus a tab, not only the D-pad.
                tab.setFocusable(true);
                tab.setFocusableInTouchMode(true);
                tab.setPadding(ResUtil.dp2px(12), ResUtil.dp2px(8), ResUtil.dp2px(12), ResUtil.dp2px(8));
                TextView label = new TextView(context);
                label.setText(source);
                tab.addView(label);
                tab.setOnFocusChangeListener(new FocusChangeListener(tab));
                tab.setOnKeyListener(new LayoutKeyListener(tab));
                tabs.addView(tab);
            }
            root.addView(tabs);
            scrollView = new ScrollView(context);
            scrollView.setOnKeyListener(GlobalKeyListener.instance);
            root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dp2px(360)));
            // Draws the first group, empty at this point, into the new scrollView.
            refresh(context);
            AlertDialog dialog = new AlertDialog.Builder(context).setView(root).create();
            dialog.setOnShowListener(new DialogShowListener(dialog.getWindow().getAttributes(), dialog.getWindow()));
            dialog.show();
        });
    }

    // Shows the selected group's items; picking one opens it (its list, or plays a link)
    public static void refresh(Context context) {
        if (scrollView == null) return;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Copied so each click handler keeps the group it was drawn for after selectedIndex
        // changes.
        int index = selectedIndex;
        // An index past the groups shows nothing instead of throwing.
        String[] items = index < itemGroups.length ? itemGroups[index] : null;
        if (items != null) {
            for (String item : items) {
                TextView view = new TextView(context);
                view.setText(item);
                view.setFocusable(true);
                view.setBackgroundResource(android.R.drawable.list_selector_background);
                view.setPadding(ResUtil.dp2px(12), ResUtil.dp2px(8), ResUtil.dp2px(12), ResUtil.dp2px(8));
                // The item and its group's source go to the task, with true where search passes
                // false.
                view.setOnClickListener(v -> new CategoryLoadTask(context, index, true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item, sources[index]));
                list.addView(view);
            }
        }
        scrollView.removeAllViews();
        scrollView.addView(list);
    }

    // Clears the groups and starts one load per source group with the typed keyword
    public static void search(EditText editText, Context context) {
        String keyword = editText.getText().toString().trim();
        // A blank keyword starts nothing and keeps the current groups.
        if (keyword.isEmpty()) return;
        for (int i = 0; i < sources.length; i++) {
            // Emptied first so the last results do not show while the new load runs.
            itemGroups[i] = null;
            // Tasks go to the shared pool, so sources load in parallel and may finish in any
            // order.
            new CategoryLoadTask(context, i, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keyword, sources[i]);
        }
        refresh(context);
    }

    // A focused tab is marked and its group shown
    public static void onGroupFocus(LinearLayout tab, boolean hasFocus) {
        tab.setBackgroundColor(hasFocus ? 0x6633B5E5 : 0);
        if (!hasFocus) return;
        // The tab's place in the row is its group index, as tabs were added in source order.
        selectedIndex = ((ViewGroup) tab.getParent()).indexOfChild(tab);
        refresh(tab.getContext());
    }

    // Down from a tab goes to the first item of its group
    public static boolean onTabKey(LinearLayout tab, int keyCode, KeyEvent event) {
        // A tab that is not the selected one returns false, leaving the key to default handling.
        if (((ViewGroup) tab.getParent()).indexOfChild(tab) != selectedIndex) return false;
        return focusFirstItem(keyCode, event);
    }

    public static boolean focusFirstItem(int keyCode, KeyEvent event) {
        // Only the press of D-pad down acts; its release and other keys return false.
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        LinearLayout list = scrollView == null ? null : (LinearLayout) scrollView.getChildAt(0);
        if (list == null || list.getChildCount() == 0) return false;
        // Posted so focus moves after this key event finishes; returning true consumes the key.
        scrollView.post(FocusFirstItemTask.instance);
        return true;
    }
}
