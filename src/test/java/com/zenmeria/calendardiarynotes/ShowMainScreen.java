/*
 * Starts the app's launcher activity under Robolectric and prints a text picture of its main
 * screen: the date and time texts, the month header between arrows, then the calendar grid seven
 * cells to a line. The activity is found by resolving the package's launcher intent and is driven
 * through setup() before the views are read. Cells are marked by the drawable resource their
 * background was made from and by MainActivity's countArrayPD and countArrayND bounds.
 */
package com.zenmeria.calendardiarynotes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches MainActivity as the launcher does and prints its screen.
 * Today's cell is shown in brackets, days with notes with a star, the neighbouring months' days
 * in parentheses.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.zenmeria.calendardiarynotes");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(info.packageName, info.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        StringBuilder screen = new StringBuilder();
        screen.append(((TextView) main.findViewById(R.id.textViewDate)).getText()).append('\n');
        screen.append(((TextView) main.findViewById(R.id.textViewTime)).getText()).append('\n');
        screen.append("<  ").append(((TextView) main.findViewById(R.id.textViewSelMonYear)).getText()).append("  >  Today\n");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getChildAt counts only views that are laid out, so the adapter index is shifted by
            // the first visible position.
            TextView cell = (TextView) grid.getChildAt(i - grid.getFirstVisiblePosition());
            String text = cell.getText().toString();
            // A cell with no background counts as resource 0, so it is never starred.
            int res = cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
            // The checks run in order: today's border wins; cells from index 7 on that fall before
            // countArrayPD or after countArrayND get parentheses; any other background that is not
            // border_all, border_blue or border_pink gets a star.
            if (res == R.drawable.border_today) text = "[" + text + "]";
            else if (i >= 7 && (i < main.countArrayPD || i > main.countArrayND)) text = "(" + text + ")";
            else if (res != 0 && res != R.drawable.border_all && res != R.drawable.border_blue && res != R.drawable.border_pink) text = text + "*";
            // Each cell is right-aligned in six columns, and indexes 6, 13, 20 and so on end a
            // week's line.
            screen.append(String.format("%6s", text)).append(i % 7 == 6 ? "\n" : "");
        }
        System.out.println(screen);
    }
}
