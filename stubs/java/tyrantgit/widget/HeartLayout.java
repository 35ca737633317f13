// Stands in for tyrantgit's HeartLayout: addHeart(color) shows a heart at the bottom centre that
// floats up with a little sideways drift, fades out and is removed.
package tyrantgit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class HeartLayout extends RelativeLayout {

    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart(int color) {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextColor(color);
        heart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        heart.setScaleX(0.3f);
        heart.setScaleY(0.3f);
        // The heart here is a text glyph moving in a straight line, while the library draws a
        // tinted heart image that follows a random curved path.
        heart.animate()
                .translationY(-getHeight() * 0.8f)
                .translationX((random.nextFloat() - 0.5f) * getWidth() * 0.5f)
                .scaleX(1f).scaleY(1f).alpha(0f)
                .setDuration(2500)
                .withEndAction(() -> removeView(heart))
                .start();
    }
}
