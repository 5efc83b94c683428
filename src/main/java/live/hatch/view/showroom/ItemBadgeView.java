/*
 * Text badge for showroom items that wraps its award text onto two lines by turning one break
 * character into a newline; inflate creates it from the item_badge layout for a container.
 */
package live.hatch.view.showroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class ItemBadgeView extends ExtendedTextView {

    public ItemBadgeView(Context context) {
        super(context);
    }

    public ItemBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ItemBadgeView inflate(ViewGroup container) {
        // attachToRoot is false, so the caller adds the badge to the container itself.
        return (ItemBadgeView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_badge, container, false);
    }

    /**
     * Returns the position of a '>' if there is one past the start, otherwise the space
     * in [begin, end) closest to the middle of the text.
     */
    public static int findBreakIndex(String text, int begin, int end) {
        // Searches the whole text, not only [begin, end), so a '>' after index 0 wins in both of
        // setAwardText's calls.
        int indexTokenGt = text.indexOf('>');
        if (indexTokenGt > 0) {
            return indexTokenGt;
        }
        // With no '>' this starts at -1, meaning no break. A '>' at index 0 makes it 0, which is
        // returned if no space is found.
        int bestIndex = indexTokenGt;
        int bestScore = Integer.MAX_VALUE;
        for (int i = begin; i < end; ++i) {
            if (Character.isSpaceChar(text.charAt(i))) {
                // The score is |2i - length|, the distance from the center: in "Best New Artist"
                // (15 chars), the space at 4 scores 7 and the space at 8 scores 1.
                int score = Math.abs(i - (text.length() - i));
                if (score < bestScore) {
                    bestIndex = i;
                    bestScore = score;
                }
            }
        }
        return bestIndex;
    }

    public void setAwardText(String awardText) {
        // Look for a break in the second half first, then in the first half.
        int breakIndex = findBreakIndex(awardText, awardText.length() / 2, awardText.length() - 1);
        if (breakIndex < 0) {
            breakIndex = findBreakIndex(awardText, 1, awardText.length() / 2);
        }
        if (breakIndex < 0) {
            setText(awardText);
        } else {
            // The break character itself is dropped and replaced by the newline.
            setText(awardText.substring(0, breakIndex) + "\n" + awardText.substring(breakIndex + 1, awardText.length()));
        }
    }
}
