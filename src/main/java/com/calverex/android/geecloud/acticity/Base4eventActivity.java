/*
 * Collects the first part of a new event and forwards it. onCreate finds the form's views, wires
 * the date pickers, the picture chooser and the Next button, then starts a location request. The
 * chosen picture's path and the latest coordinates wait in fields until next() checks the trimmed
 * text and builds the intent. The static isFinish flag is the only link back from the later
 * screen, and onResume consumes and clears it.
 */
package com.calverex.android.geecloud.acticity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calverex.android.R;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.geecloud.Util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Locale;

/**
 * The first form of a new event, of the type in the "title" extra (众筹, 捐款 or 公益): name,
 * place, begin and end dates, a picture, and for 捐款 the amount. The event's coordinates are
 * the user's location (bd09ll, as the volunteer map reads them). "Next" hands everything to
 * EventIntroductionActivity, which sets isFinish after a successful submit so that this form
 * closes as well.
 */
public class Base4eventActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; whichever instance of this form resumes next
     * while it is true closes itself.
     */
    public static boolean isFinish = false;

    /**
     * Request code matched in onActivityResult so that only the picture pick is handled there.
     */
    private static final int CHOOSE_PICTURE = 1;

    private String title;
    private EditText etName, etProvince, etCity, etDistrict, etAddress, etAmount;
    private TextView tvBegin, tvEnd;
    private ImageView ivPicture;
    /**
     * Stays null until a picture is chosen, and next() refuses to continue while it is null.
     */
    private String imagePath;
    /**
     * Both stay 0.0 until the first location callback, and next() sends whatever they hold, so
     * pressing Next before a fix sends 0.0 and 0.0.
     */
    private double lat, lon;
    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base4event);
        // "捐款".equals(title) below is null-safe, so a missing extra simply behaves like a type
        // without an amount.
        title = getIntent().getStringExtra("title");
        TitleUtil.initTitle(this, false, true, title, null, null, -1);
        etName = (EditText) findViewById(R.id.et_event_name);
        etProvince = (EditText) findViewById(R.id.et_event_province);
        etCity = (EditText) findViewById(R.id.et_event_city);
        etDistrict = (EditText) findViewById(R.id.et_event_district);
        etAddress = (EditText) findViewById(R.id.et_event_address);
        etAmount = (EditText) findViewById(R.id.et_event_amount);
        tvBegin = (TextView) findViewById(R.id.tv_event_begin);
        tvEnd = (TextView) findViewById(R.id.tv_event_end);
        ivPicture = (ImageView) findViewById(R.id.iv_event_picture);
        // The same check decides in next() whether the amount is required and whether it is sent.
        if ("捐款".equals(title)) {
            etAmount.setVisibility(View.VISIBLE);
        }
        tvBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvBegin);
            }
        });
        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvEnd);
            }
        });
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back to onActivityResult under CHOOSE_PICTURE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });
        Button btNext = (Button) findViewById(R.id.bt_event_next);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        locate();
    }

    /** One location fix gives the event's coordinates. */
    private void locate() {
        // The listener stops the client after its first callback, so later movement does not
        // change lat and lon. onDestroy stops it again for the case where no fix ever arrived.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                lat = bdLocation.getLatitude();
                lon = bdLocation.getLongitude();
                locationClient.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing so that the next form opened does not close the
        // moment it resumes.
        if (isFinish) {
            isFinish = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
    }

    /**
     * Opens a date dialog preset to today and writes the picked date into target as zero-padded
     * year-month-day. DatePicker months count from 0, so a picked month 2 with day 5 prints as
     * -03-05. Locale.US keeps the digits ASCII.
     */
    private void pickDate(final TextView target) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails this test and keeps the earlier imagePath and picture.
        if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK && data != null) {
            imagePath = Utils.getRealFilePath(this, data.getData());
            ImageLoader.getInstance().displayImage("file://" + imagePath, ivPicture);
        }
    }

    /**
     * Dates are read untrimmed because only pickDate writes them. Any blank required value, or no
     * picture, stops here with a toast. On success this form stays open under
     * EventIntroductionActivity until isFinish closes it.
     */
    private void next() {
        String name = etName.getText().toString().trim();
        String province = etProvince.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        String district = etDistrict.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String begin = tvBegin.getText().toString();
        String end = tvEnd.getText().toString();
        String amount = etAmount.getText().toString().trim();
        if (name.isEmpty() || province.isEmpty() || city.isEmpty() || district.isEmpty() || address.isEmpty()
                || begin.isEmpty() || end.isEmpty() || imagePath == null
                || ("捐款".equals(title) && amount.isEmpty())) {
            toast(getString(R.string.event_incomplete));
            return;
        }
        Intent intent = new Intent(this, EventIntroductionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("address", address);
        // The begin and end dates travel under the keys event_bt and event_et.
        intent.putExtra("event_bt", begin);
        intent.putExtra("event_et", end);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("imagePath", imagePath);
        // Only 捐款 events carry an amount extra; other types send none.
        if ("捐款".equals(title)) {
            intent.putExtra("amount", amount);
        }
        startActivity(intent);
    }
}
