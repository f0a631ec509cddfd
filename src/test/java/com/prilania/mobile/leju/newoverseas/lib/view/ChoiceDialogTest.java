/*
 * Builds ChoiceDialog, ChoiceCheckmarkDialog and AlertViewDialog on a Robolectric activity, shows
 * each and idles the main looper so the views are laid out. It then simulates clicks to check
 * which item or button reaches the listener and whether the dialog closes. A separate test checks
 * that the adapters' notifyDataSetChanged overloads keep their items when given their own list or
 * a new array, including the expandable base adapter with one group.
 */
package com.prilania.mobile.leju.newoverseas.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.adapter.AbstractBaseExpandableAdapter;
import com.prilania.mobile.leju.newoverseas.lib.adapter.AbstractExpandableListData;
import com.prilania.mobile.leju.newoverseas.lib.adapter.ChoiceCheckmarkStringDialogAdapter;
import com.prilania.mobile.leju.newoverseas.lib.adapter.ChoiceStringDialogAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity and an empty
     * chosen list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> chosen = new ArrayList<>();

    /**
     * getChildAt counts only visible children, so the adapter position is shifted by the first
     * visible position.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void choiceDialogHandsBackTheChosenItem() {
        final ChoiceStringDialogAdapter adapter = new ChoiceStringDialogAdapter(activity, new String[]{"买房", "租房", "留学"});
        ChoiceDialog dialog = new ChoiceDialog.Builder(activity).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                chosen.add(adapter.getItem(which));
                d.dismiss();
            }
        }).create();
        dialog.show();
        // Idling lets the ListView lay out its rows. Without it, row() could return null.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Position 1 reaches the listener as which = 1, and the adapter maps it to "租房".
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("[租房]", chosen.toString());
        // The dialog closes because the listener calls dismiss.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkmarkDialogMarksThePreselectedItemAndHandsBackTheClickedOne() {
        final ChoiceCheckmarkStringDialogAdapter adapter = new ChoiceCheckmarkStringDialogAdapter(activity, new String[]{"美国", "英国", "澳洲"});
        // Index 2, "澳洲", is given as the preselected item.
        ChoiceCheckmarkDialog dialog = new ChoiceCheckmarkDialog.Builder(activity).setAdapter(adapter, 2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                chosen.add(adapter.getItem(which));
            }
        }).create();
        dialog.show();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Only the third row shows its checkmark.
        assertEquals("[INVISIBLE, INVISIBLE, VISIBLE]", marks(list));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("[美国]", chosen.toString());
        // After the click, the list's checked position follows it to 0.
        assertEquals(0, list.getCheckedItemPosition());
    }

    @Test
    public void adaptersRefreshedWithTheirOwnListOrANewArrayKeepTheItems() {
        List<String> cities = new ArrayList<>(Arrays.asList("悉尼", "伦敦"));
        ChoiceStringDialogAdapter adapter = new ChoiceStringDialogAdapter(activity, cities);
        // Handing the adapter the very list it holds leaves both the list and the count at two
        // items.
        adapter.notifyDataSetChanged(cities);
        assertEquals("[悉尼, 伦敦]", cities.toString());
        assertEquals(2, adapter.getCount());
        ChoiceCheckmarkStringDialogAdapter checkmarks = new ChoiceCheckmarkStringDialogAdapter(activity, new String[]{"美国"});
        // A new array replaces the single item, so the count becomes two.
        checkmarks.notifyDataSetChanged(new String[]{"英国", "澳洲"});
        assertEquals(2, checkmarks.getCount());

        List<AbstractExpandableListData<String>> groups = new ArrayList<>();
        // The single group supplies the cities list through a lambda.
        groups.add(() -> cities);
        ExpandableListView view = new ExpandableListView(activity);
        AbstractBaseExpandableAdapter<AbstractExpandableListData<String>, String> expandable =
                new AbstractBaseExpandableAdapter<AbstractExpandableListData<String>, String>(activity, groups) {
                    public void bindChildViewHolder(ExpandableHolder h, String m, ViewGroup p, int g, int c, boolean l, int t) {}
                    public void bindGroupViewHolder(ExpandableHolder h, boolean e, AbstractExpandableListData<String> d, ViewGroup p, int g, int t) {}
                    public ExpandableHolder onCreateChildViewHolder(ViewGroup p, int t) { return null; }
                    public ExpandableHolder onCreateGroupViewHolder(ViewGroup p, int t) { return null; }
                    public int getChildrenCount(int g) { return cities.size(); }
                    public Object getChild(int g, int c) { return cities.get(c); }
                    public boolean isChildSelectable(int g, int c) { return true; }
                };
        view.setAdapter(expandable);
        // Refreshing with its own group list and the view leaves one group both in the list and in
        // the adapter.
        expandable.notifyDataSetChanged(groups, view);
        assertEquals(1, groups.size());
        assertEquals(1, expandable.getGroupCount());
    }

    /**
     * This gives one entry per visible row, from the visibility of that row's checkmark view.
     */
    private static String marks(ListView list) {
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            marks.add(list.getChildAt(i).findViewById(R.id.iv_checkmark).getVisibility() == View.VISIBLE ? "VISIBLE" : "INVISIBLE");
        }
        return marks.toString();
    }

    @Test
    public void alertDialogWithOneButtonCallsItThenCloses() {
        final List<Integer> clicks = new ArrayList<>();
        AlertViewDialog dialog = new AlertViewDialog.Builder(activity).setMessage("确认退出吗?")
                .setPositiveButton(R.string.app_name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                }).create();
        dialog.show();
        ShadowLooper.idleMainLooper();
        // With only a message and a positive button, the title, the divider and the negative
        // button are GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_divider).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The listener receives BUTTON_POSITIVE as which.
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
        // The listener never calls dismiss, yet the dialog is closed after the click, so the
        // dialog closes itself.
        assertFalse(dialog.isShowing());
    }
}
