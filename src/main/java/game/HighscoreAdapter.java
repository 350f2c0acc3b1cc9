package game;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdatro.slideandflyfull.R;

import java.util.List;

/**
 * Adapter for highscore list views.
 */
public class HighscoreAdapter extends ArrayAdapter<HighscoreEntry> {

    private final LayoutInflater inflater;
    private final int rowLayoutId;
    private final int[] columnIds;
    private final List<HighscoreEntry> entries;
    Typeface typeface;
    final float density;
    final int placeWidth;
    final int scoreWidth;
    final int dateWidth;

    /**
     * Constructor.
     *
     * @param inflater The inflater to use when inflating the list views, {@link Activity#getLayoutInflater() activity.getLayoutInflater()} will typically do just fine.
     * @param ctx The context in which this adapter is used.
     * @param rowLayoutId The id of the layout.
     * @param columnIds An array of the view-ids used by the specified rowLayoutId (each {@link Integer} should reference a {@link TextView} inflated by the row-layout).
     * @param entries A list of the entries to present for the user, as displayed by this adapter.
     * @param typeface The typeface for this highscore adapter and its list.
     */
    public HighscoreAdapter(LayoutInflater inflater, Context ctx, int rowLayoutId, int[] columnIds, List<HighscoreEntry> entries, Typeface typeface) {
        super(ctx, rowLayoutId, columnIds[0], entries);
        this.inflater = inflater;
        this.rowLayoutId = rowLayoutId;
        this.columnIds = columnIds;
        this.entries = entries;
        this.typeface = typeface;

        // approximate column widths from the measured text of all entries
        Paint p = new Paint();
        density = ctx.getResources().getDisplayMetrics().density;
        p.setTextSize(ctx.getResources().getDimension(R.dimen.smallTextSize) / density);
        float maxPlaceWidth = 0, maxScoreWidth = 0, maxDateWidth = 0;
        for (final HighscoreEntry e : entries) {
            maxPlaceWidth = Math.max(maxPlaceWidth, p.measureText(e.getPlaceLabel()));
            maxScoreWidth = Math.max(maxScoreWidth, p.measureText(e.getScore()));
            maxDateWidth = Math.max(maxDateWidth, p.measureText(e.getDateText()));
        }
        placeWidth = (int) Math.ceil(maxPlaceWidth) + 1;
        scoreWidth = (int) Math.ceil(maxScoreWidth) + 1;
        dateWidth = (int) Math.ceil(maxDateWidth) + 1;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RowHolder holder; // a view to hold each row.

        // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
        // We only inflate a new View when the convertView supplied by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(rowLayoutId, null);
            if (convertView == null) {
                throw new IllegalArgumentException("Unable to inflate view by id: " + rowLayoutId);
            } else {
                if (typeface != null) {
                    ViewFonts.applyTypeface((ViewGroup) convertView, typeface);
                }
            }
            holder = new RowHolder(this, convertView, columnIds);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        holder.bind(entries.get(position));
        return convertView;
    }

}
