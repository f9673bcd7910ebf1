/*
 * Gauge view that rotates a needle layout to match a traffic value and shows that value as text.
 * zhuan turns the value into an angle with jisuan, animates from the last angle to the new one,
 * then saves the new one as the next start.
 */
package lib.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

public class YiBiaoPan extends RelativeLayout {


    private ImageView zhizhen;
    private LinearLayout zhizhenLayout;
    private ObjectAnimator objectAnimator;
    private AnimatorSet set = new AnimatorSet();
    private TextView nowSpeed;
    /**
     * Current needle angle in degrees; starts at -15, the angle for zero.
     */
    private int mystart = -15;
    private Context context;
    /**
     * Degrees per band in jisuan; the bands grow wider as values rise.
     */
    private int scale = 30;

    public YiBiaoPan(Context context) {
        this(context, null);
    }

    public YiBiaoPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.yibiaopan, this, true);
        zhizhen = (ImageView) findViewById(R.id.zhizhen);
        nowSpeed = (TextView) findViewById(R.id.nowSpeed);
        zhizhenLayout = (LinearLayout) findViewById(R.id.zhizhenLayout);
        objectAnimator = new ObjectAnimator();

    }

    //将流量转角度并转动指针
    public void zhuan(int liang) {
        // jisuan runs twice per call and sets the text each time. The float angle is cut to int,
        // so -14.7 becomes -14.
        ObjectAnimator.ofFloat(zhizhenLayout, "rotation", mystart, (int) jisuan(liang)).setDuration(999).start();
        mystart = (int) jisuan(liang);


    }

    public int getMystart() {
        return mystart;
    }

    public void setMystart(int mystart) {
        this.mystart = mystart;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public float jisuan(float x0) {
        nowSpeed.setText(String.valueOf((int) x0));
        float y0 = -15;
        System.out.println(x0);
        // Seven bands each span scale degrees: 0–100, 100–200, 200–300, 300–500, 500–1000,
        // 1000–2000 and 2000–3000. With scale 30, 250 gives -15 + 60 + 15 = 60, and 750 gives -15
        // + 120 + 15 = 120.
        if (x0 >= 0 && x0 <= 100) {
            y0 = y0 + (scale * (x0 / 100));
        } else if (x0 > 100 && x0 <= 200) {
            y0 = y0 + scale + (scale * ((x0 - 100) / 100));
        } else if (x0 > 200 && x0 <= 300) {
            y0 = y0 + scale * 2 + (scale * ((x0 - 200) / 100));
        } else if (x0 > 300 && x0 <= 500) {
            y0 = y0 + scale * 3 + (scale * ((x0 - 300) / 200));
        } else if (x0 > 500 && x0 <= 1000) {
            y0 = y0 + scale * 4 + (scale * ((x0 - 500) / 500));
        } else if (x0 > 1000 && x0 <= 2000) {
            y0 = y0 + scale * 5 + (scale * ((x0 - 1000) / 1000));
        } else if (x0 > 2000 && x0 <= 3000) {
            y0 = y0 + scale * 6 + (scale * ((x0 - 2000) / 1000));
        } else if (x0 >= 0 && x0 > 3000) {
            y0 = y0 + scale * 7;
        }
        System.out.println(y0);
        return y0;
    }
}
