/*
 * Caches the cell TextViews of one highscore row so recycled rows are rebound without new view
 * lookups, sizing fixed-width columns from the adapter's measurements.
 */
package game;

import android.view.View;
import android.widget.TextView;

class RowHolder {

    final HighscoreAdapter adapter;
    final TextView[] cells;

    RowHolder(final HighscoreAdapter adapter, final View v, final int[] columnIds) {
        this.adapter = adapter;
        this.cells = new TextView[columnIds.length];
        for (int i = 0; i < columnIds.length; i++) {
            cells[i] = (TextView) v.findViewById(columnIds[i]);
            if (cells[i] == null) {
                throw new IllegalArgumentException("Unable to locate view by id: " + columnIds[i]);
            }
        }
    }

    /**
     * Cells 0 to 4 are place, name, score, date and location, so columnIds needs at least five
     * ids.
     */
    void bind(HighscoreEntry e) {
        setCellText(cells[0], e.getPlaceLabel(), adapter.placeWidth);
        setCellText(cells[1], e.name, -1);
        setCellText(cells[2], e.getScore(), adapter.scoreWidth);
        setCellText(cells[3], e.getDateText(), adapter.dateWidth);
        setCellText(cells[4], e.location, -1);

        int color = e.currentUser ? 0xFFFFFF00 : 0xFFFFFFFF;
        for (int i = 0; i < cells.length; i++) {
            cells[i].setTextColor(color);
        }
    }

    void setCellText(TextView textView, String text, int textWidth) {
        if (textWidth > -1) {
            // Widths were measured at text size divided by density, so multiplying restores
            // pixels: 20 at density 2 gives 40 plus 1, 41; -1 keeps the layout width.
            textView.getLayoutParams().width = ((int) Math.ceil(textWidth * adapter.density) + 1);
        }
        textView.setText(text);
    }

}
