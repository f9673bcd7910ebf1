/*
 * Shows up to nine nearby hotspots as bubbles that fly outward from the centre of the screen.
 * onCreateView inflates the layout, binds the views, records the screen size and groups the
 * bubble, name and count views into three lists that share the same index. It then starts
 * taskGetportal, which posts the app's longitude and latitude to the getPortal call. On a reply
 * whose result is 1, it fills the name and count of each slot, makes each name open
 * SocialCircleActivity, sets firstLord to false and starts the animation. From then on, onStart
 * replays the animation each time the fragment is started.
 */
package com.calverex.android.geecloud.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.GetPortalBean;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.View.AutoFitTextView;
import com.calverex.android.geecloud.View.RippleImageView;
import com.calverex.android.geecloud.acticity.HotMapActivity;
import com.calverex.android.geecloud.acticity.SocialCircleActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UiHomeFrgCircle extends Fragment {
    private Context context;
    private View vview;

    /**
     * Set only after a successful reply. The click listener reads it by the index stored in each
     * view's tag.
     */
    private List<GetPortalBean.DataBean.HotspotBean> beanList;

    /**
     * Screen size in pixels, used by RivListTans to scale bubble offsets.
     */
    private int srceenWidth;
    private int srceenHight;
    @InjectView(R.id.nm_1)
    TextView nm_1;
    @InjectView(R.id.nm_2)
    TextView nm_2;
    @InjectView(R.id.nm_3)
    TextView nm_3;
    @InjectView(R.id.nm_4)
    TextView nm_4;
    @InjectView(R.id.nm_5)
    TextView nm_5;
    @InjectView(R.id.nm_6)
    TextView nm_6;
    @InjectView(R.id.nm_7)
    TextView nm_7;
    @InjectView(R.id.nm_8)
    TextView nm_8;
    @InjectView(R.id.nm_9)
    TextView nm_9;

    @InjectView(R.id.cl_1)
    AutoFitTextView tv1;
    @InjectView(R.id.cl_2)
    AutoFitTextView tv2;
    @InjectView(R.id.cl_3)
    AutoFitTextView tv3;
    @InjectView(R.id.cl_4)
    AutoFitTextView tv4;
    @InjectView(R.id.cl_5)
    AutoFitTextView tv5;
    @InjectView(R.id.cl_6)
    AutoFitTextView tv6;
    @InjectView(R.id.cl_7)
    AutoFitTextView tv7;
    @InjectView(R.id.cl_8)
    AutoFitTextView tv8;
    @InjectView(R.id.cl_9)
    AutoFitTextView tv9;
    @InjectView(R.id.activity_circle_list)
    LinearLayout activityCircleList;
    @InjectView(R.id.iv_hotmap)
    ImageView hotmap;
    @InjectView(R.id.rippleImageView_1)
    RippleImageView cl1;
    @InjectView(R.id.rippleImageView_2)
    RippleImageView cl2;
    @InjectView(R.id.rippleImageView_3)
    RippleImageView cl3;
    @InjectView(R.id.rippleImageView_4)
    RippleImageView cl4;
    @InjectView(R.id.rippleImageView_5)
    RippleImageView cl5;
    @InjectView(R.id.rippleImageView_6)
    RippleImageView cl6;
    @InjectView(R.id.rippleImageView_7)
    RippleImageView cl7;
    @InjectView(R.id.rippleImageView_8)
    RippleImageView cl8;
    @InjectView(R.id.rippleImageView_9)
    RippleImageView cl9;


    /**
     * Stays true until the first successful reply, so init does not animate bubbles that have no
     * data yet.
     */
    private boolean firstLord = true;
    /**
     * Slot i in NmList, TvList and RivList always refers to the same bubble.
     */
    private ArrayList<TextView> NmList = new ArrayList<>();
    private ArrayList<AutoFitTextView> TvList = new ArrayList<>();
    private ArrayList<RippleImageView> RivList = new ArrayList<>();

    private MyApp myApp;

    /**
     * Kept so onDestroyView can reach the task's dialog.
     */
    private taskGetportal getportalTask;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vview = inflater.inflate(R.layout.activity_circle_list, container, false);
        // Must run before initWightList, or the lists would be filled with nulls.
        ButterKnife.inject(this, vview);
        context = getActivity();
        WindowManager wm = (WindowManager) vview.getContext().getSystemService(Context.WINDOW_SERVICE);
        srceenWidth = wm.getDefaultDisplay().getWidth();
        srceenHight = wm.getDefaultDisplay().getHeight();

        initWightList();

        myApp = (MyApp) getActivity().getApplication();
        getportalTask = new taskGetportal();
        // onPreExecute runs at once on this thread and shows the blocking dialog before the
        // request starts.
        getportalTask.execute();

        hotmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), HotMapActivity.class));
            }
        });
        return vview;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing while firstLord is true. After data has loaded, each start replays the
        // fly-out.
        init();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog that may still be showing, so it does not outlive the fragment's view.
        if (getportalTask != null && getportalTask.pd != null) {
            getportalTask.pd.dismiss();
        }
        super.onDestroyView();
    }

    private void init() {
        init(true);
    }

    private void initWightList() {
        // Clearing first keeps each list at exactly nine entries if this runs again.
        RivList.clear();
        TvList.clear();
        NmList.clear();
        RivList.add(cl1);
        RivList.add(cl2);
        RivList.add(cl3);
        RivList.add(cl4);
        RivList.add(cl5);
        RivList.add(cl6);
        RivList.add(cl7);
        RivList.add(cl8);
        RivList.add(cl9);

        TvList.add(tv1);
        TvList.add(tv2);
        TvList.add(tv3);
        TvList.add(tv4);
        TvList.add(tv5);
        TvList.add(tv6);
        TvList.add(tv7);
        TvList.add(tv8);
        TvList.add(tv9);

        NmList.add(nm_1);
        NmList.add(nm_2);
        NmList.add(nm_3);
        NmList.add(nm_4);
        NmList.add(nm_5);
        NmList.add(nm_6);
        NmList.add(nm_7);
        NmList.add(nm_8);
        NmList.add(nm_9);
    }

    /**
     * The animation runs only once firstLord is false.
     */
    private void init(boolean shouldCheck) {
        if (!firstLord) {
            if (shouldCheck) {
                RivListTans();
            } else {
                RivListTans();
            }
        }
    }

    /**
     * Offsets are fractions of the screen size: on a 1080x1920 screen, cl2 moves 324 px right and
     * about 230 px down, and cl9 moves 324 px left and 384 px up. cl1 stays at the centre.
     */
    private void RivListTans() {
        translate(0, 0, cl1);
        translate((float) (0.3 * srceenWidth), (float) (0.12 * srceenHight), cl2);
        translate((float) (0.2 * srceenWidth), (float) (-0.25 * srceenHight), cl3);
        translate((float) (0.13 * srceenWidth), (float) (0.29 * srceenHight), cl4);
        translate((float) (0.35 * srceenWidth), (float) (-0.15 * srceenHight), cl5);
        translate((float) (-0.36 * srceenWidth), (float) (0.02 * srceenHight), cl6);
        translate((float) (-0.05 * srceenWidth), (float) (-0.3 * srceenHight), cl7);
        translate((float) (-0.23 * srceenWidth), (float) (0.22 * srceenHight), cl8);
        translate((float) (-0.3 * srceenWidth), (float) (-0.2 * srceenHight), cl9);
    }

    private boolean checkTrans(View view) {
        int t = view.getTop() + view.getHeight() / 2;
        if (Math.abs(t - cl1.getTop() - cl1.getHeight() / 2) <= 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Snaps the view to the centre of its parent, then animates it by (tox, toy). When the
     * animation ends, that offset becomes the view's real position.
     */
    private void translate(final float tox, final float toy, final View view) {
        final int w = view.getWidth();
        final int h = view.getHeight();

        // Uses laid-out sizes. Example: a 1080 px parent with a 200 px view gives x = 540 − 100 =
        // 440.
        int x = ((View) view.getParent()).getWidth() / 2 - w / 2;
        int y = ((View) view.getParent()).getHeight() / 2 - h / 2;

        view.setX(x);
        view.setY(y);
        // The arguments are from-x, to-x, from-y, to-y as absolute pixel deltas, so the motion
        // runs from (1, 1) to (tox, toy).
        TranslateAnimation translateAnimation = new TranslateAnimation(1f, tox, 1f, toy);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation only moves the drawing, so the offset is written into X and Y to
                // keep touches on the drawn spot. clearAnimation then drops the fill-after
                // transform, which would otherwise be applied on top of the new position.
                float l = view.getX() + tox;
                float r = view.getY() + toy;
                view.setX(l);
                view.setY(r);
                view.clearAnimation();
                // Every caller passes one of cl1 to cl9, so this cast holds.
                RippleImageView Riv = (RippleImageView) view;
                Riv.startWaveAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(translateAnimation);
    }

    private class taskGetportal extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen stays blocked until the request finishes or the view is destroyed.
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("正在获取消息...请稍候");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("lng", myApp.getLongitude());
                obj.put("lat", myApp.getLatitude());
                obj.put("nasid", "1");
                JSONObject rJson = UtilGcNet.doPost("Moments", "getPortal", obj);
                // Only result 1 counts as success. Any other value, a JSON error or any other
                // Throwable gives null, which leaves the screen unchanged and firstLord true.
                if (1 == rJson.getInt("result")) {
                    return rJson;
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject _res) {
            // The dialog closes whether or not the request succeeded.
            pd.dismiss();
            if (_res != null) {
                /*热点列表解析*/
                Gson gson = new Gson();
                GetPortalBean getPortalBean = gson.fromJson(_res.toString(), GetPortalBean.class);
                GetPortalBean.DataBean dataBean = getPortalBean.getData();

                beanList = dataBean.getHotspot();
                try {
                    // There are only nine slots, so a tenth hotspot throws inside the try. The
                    // first nine stay filled and firstLord is still cleared.
                    for (int i = 0; i < beanList.size(); i++) {
                        TvList.get(i).setText(beanList.get(i).getName());
                        NmList.get(i).setText(beanList.get(i).getShare_total() + "");
                        // The count text is a third of the name's size; for example, 36 becomes
                        // 12.
                        NmList.get(i).setTextSize(TvList.get(i).getTextSize() / 3);

                        // The tag carries the slot index, which the listener uses to pick the
                        // hotspot from beanList.
                        TvList.get(i).setTag(i);
                        TvList.get(i).setOnClickListener(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                firstLord = false;
                init();

            }
        }
    }

    /**
     * Reads the tapped view's index from its tag and opens SocialCircleActivity with that
     * hotspot's nasid and name.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (int) v.getTag();
            Intent intent = new Intent(getActivity(), SocialCircleActivity.class);
            intent.putExtra("nasid", beanList.get(i).getNasid());
            intent.putExtra("name", beanList.get(i).getName());
            getActivity().startActivity(intent);
        }
    };
}
