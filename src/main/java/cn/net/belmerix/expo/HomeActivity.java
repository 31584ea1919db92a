/*
 * Runs the home screen of the selected expo: it shows banners, a countdown or expo-day badge,
 * today's date tiles, badge counts and a grid of buttons that open other screens. onCreate stores
 * the "from" extra in the static flag, sets the content view and calls init, which binds views,
 * scales them and fills the agenda tiles. It then wires the button taps and fills the four banner
 * rows from SearchTool data or from fallback images. Each onResume dismisses any pending loading
 * dialog, shows or hides the search box according to flag, and reloads the badge counts and user
 * name from storage. The Enter-key search listener is also installed again on each resume. The
 * static flag, the static pointer lists and loadingAlertDialog are the state shared between these
 * steps.
 */
package cn.net.belmerix.expo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.belmerix.dialog.LoadingAlertDialog;
import cn.net.belmerix.expo.db.BannerBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.treasure.TreasureMainActivity;
import cn.net.belmerix.expo.utils.ADTool;
import cn.net.belmerix.expo.utils.CalendarTool;
import cn.net.belmerix.expo.utils.DateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.ExpoTool;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.ScrollViewSpeed;
import cn.net.belmerix.expo.utils.ViewSizeTool;
import cn.net.belmerix.map.MapChooseActivity;
import cn.net.belmerix.notification.MainService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页界面Activity
 */
public class HomeActivity extends AbsTitleActivity {
    private static final String TAG = "HomeActivity";
    /**
     * Reassigned from MyDatabase.getInstance on each setDynamicNumber or getStartDate call rather
     * than held open from creation.
     */
    SQLiteDatabase db;
    TextView title;
    View btnTreasure;
    /**
     * The four full-width rows bound in init. adBar1 always gets a logo and an About tap. adBar2
     * to adBar4 get a fallback image and tap only when their banner group comes back empty.
     */
    View adBar1, adBar2, adBar3, adBar4;
    View btnMyg2e, btnExhibitors, btnAgenda, btnNews,
            btnProducts, btnSocialMedia;
    private View btnSettings, btnFeatured, btnMap, btnInfo, btnConference;
    View clickMyg2e, clickSettings, clickExhibitors, clickFeatured, clickMap,
            clickCalendar, clickNews, clickInfo, clickConference,
            clickProducts, clickSocialMedia;
    TextView newsNumbers, exhibitorsNumbers, productsNumbers;
    ScrollView scrollView;
    View lastLine;
    /**
     * Frames that host banner rows. Each is handed to ADTool.setBannerBar together with its slot
     * number, 1 to 4.
     */
    FrameLayout adbanner01, adbanner02, adbanner03, adbanner04;
    View bottomInfoBar;
    // For AD banner
    List<ImageView> imageBanners1 = new ArrayList<ImageView>();
    List<ImageView> imageBanners2 = new ArrayList<ImageView>();
    List<ImageView> imageBanners3 = new ArrayList<ImageView>();
    List<ImageView> imageBanners4 = new ArrayList<ImageView>();
    // For PointerBar
    public static List<ImageView> imagePointers1 = new ArrayList<ImageView>();
    public static List<ImageView> imagePointers2 = new ArrayList<ImageView>();
    public static List<ImageView> imagePointers3 = new ArrayList<ImageView>();
    public static List<ImageView> imagePointers4 = new ArrayList<ImageView>();
    SearchTool searchTool;
    /**
     * Static and never null after onCreate or onNewIntent, because a missing extra becomes "".
     * onResume compares it with "fromSearchButton". It keeps its value across resumes until the
     * next intent arrives.
     */
    public static String flag = "";
    /**
     * Holds only the dialog from the latest exhibitors, featured, products or map tap. It is null
     * until the first such tap.
     */
    LoadingAlertDialog loadingAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs and the start screen open a new instance, whose "from" extra onNewIntent never
        // sees, so it is read here too.
        flag = getIntent().getStringExtra("from");
        if (flag == null) {
            flag = "";
        }
        // Must come before init, whose findViewById calls return null without a content view.
        setContentViewHome();
        init();
        // Needs the button fields that init has just bound. Calling it before init would throw on
        // the null views.
        myOnClickAction();
        // Runs last because it uses searchTool and the adBar and adbanner fields set in init.
        ADbannerControl();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so startService is called on every
        // return. An already running service gets another onStartCommand rather than a second
        // instance.
        startMyServeice();
    }

    /**
     * 把广告数据加入View
     */
    private void ADbannerControl() {
        ADTool adTool = new ADTool(this);
        searchTool.getBanners("mainmenu");
        // Expo id 924 gets the e1_home_logo drawable and every other id gets home_logo. The same
        // switch runs again further down, with the same result.
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                adBar1.setBackgroundResource(R.drawable.e1_home_logo);
                break;
            default:
                adBar1.setBackgroundResource(R.drawable.home_logo);
                break;
        }

        LinearLayout layout1 = (LinearLayout) findViewById(R.id.linearLayoutPointers01);
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.linearLayoutPointers02);
        LinearLayout layout3 = (LinearLayout) findViewById(R.id.linearLayoutPointers03);
        LinearLayout layout4 = (LinearLayout) findViewById(R.id.linearLayoutPointers04);

        // Fresh lists on every call, so ImageViews from an earlier call are not appended to.
        imageBanners1 = new ArrayList<ImageView>();
        imageBanners2 = new ArrayList<ImageView>();
        imageBanners3 = new ArrayList<ImageView>();
        imageBanners4 = new ArrayList<ImageView>();
        imagePointers1 = new ArrayList<ImageView>();
        imagePointers2 = new ArrayList<ImageView>();
        imagePointers3 = new ArrayList<ImageView>();
        imagePointers4 = new ArrayList<ImageView>();

        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                adBar1.setBackgroundResource(R.drawable.e1_home_logo);
                break;
            default:
                adBar1.setBackgroundResource(R.drawable.home_logo);
                break;
        }
        // adBar1 opens AboutActivity whatever the banner data holds, since it is never given a
        // banner group.
        adBar1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this,
                        AboutActivity.class);
                startActivity(intent);

            }
        });
        // adbanner02
        List<BannerBean> bannerBeans = searchTool.getBanners("mainmenu", 1);
        // Banner group 1 fills slot 2 (layout2, adbanner02). A non-empty list goes to ADTool with
        // slot number 2. An empty list leaves the frame untouched and gives adBar2 the home_ad2
        // image and an About tap instead.
        if (bannerBeans.size() > 0) {
            adTool.setBannerBar(bannerBeans, layout2, imageBanners2,
                    imagePointers2, adbanner02, 2);
        } else {
            // Only a default case, so every expo id gets home_ad2 here.
            switch (MConfig.SELECTED_EXPO_ID) {
                default:
                    adBar2.setBackgroundResource(R.drawable.home_ad2);
                    break;
            }

            adBar2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(HomeActivity.this,
                            AboutActivity.class);
                    startActivity(intent);

                }
            });
        }
        // adbanner03
        bannerBeans = searchTool.getBanners("mainmenu", 2);
        // Same pattern for slot 3: banner group 2 fills it, and home_ad3 with an About tap is the
        // fallback.
        if (bannerBeans.size() > 0) {
            adTool.setBannerBar(bannerBeans, layout3, imageBanners3,
                    imagePointers3, adbanner03, 3);
        } else {
            switch (MConfig.SELECTED_EXPO_ID) {
                default:
                    adBar3.setBackgroundResource(R.drawable.home_ad3);
                    break;
            }

            adBar3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(HomeActivity.this,
                            AboutActivity.class);
                    startActivity(intent);

                }
            });
        }
        // Slot 4 takes banner group 3, with home_ad4 and an About tap as the fallback.
        bannerBeans = searchTool.getBanners("mainmenu", 3);
        if (bannerBeans.size() > 0) {
            adTool.setBannerBar(bannerBeans, layout4, imageBanners4,
                    imagePointers4, adbanner04, 4);
        } else {
            switch (MConfig.SELECTED_EXPO_ID) {
                default:
                    adBar4.setBackgroundResource(R.drawable.home_ad4);
                    break;
            }
            adBar4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(HomeActivity.this,
                            AboutActivity.class);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * 设置展会剩余天数或展会第几天
     */
    private void setleftDay() {
        Date startDate = new DateTool(this)
                .getStartDate(MConfig.SELECTED_EXPO_ID);
        TextView textdays = (TextView) findViewById(R.id.agenda_days_togo);
        View textdays2 = findViewById(R.id.agenda_right);
        Calendar todayCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        // Milliseconds from now until the expo start, divided by 86,400,000, kept as a fractional
        // double. Example: a start 36 hours ahead gives 1.5.
        double day = (startCalendar.getTimeInMillis() * 1.0 - todayCalendar
                .getTimeInMillis()) / (1000 * 60 * 60 * 24);
        // Pushes the value one further from zero. 1.5 becomes 2.5 and shows as 2. A start 12 hours
        // past gives -0.5, which becomes -1.5.
        if (day >= 0) {

            day = day + 1;
        } else {

            day = day - 1;
        }
        int expoDays = new DateTool(this)
                .getExpoDays(MConfig.SELECTED_EXPO_ID);
        // In Chinese the remaining days appear inside the text "还剩N天", right-aligned, with
        // agenda_right hidden. Other languages show the bare number and leave agenda_right visible
        // until the expo has begun.
        if (DeviceInfo.language.equals("chinese")) {
            textdays.setText("还剩" + (int) day + "天");
            Log.i(TAG, "day:" + (int) day);
            textdays2.setVisibility(View.GONE);
            textdays.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            Log.i(TAG, "expoDays:" + expoDays);
            // Compares the untruncated double. With expoDays 3, -1.5 is in range and becomes
            // "第1天". A start 2.5 days past gives -3.5, which is below -3, so the badge is hidden
            // although (int) would give -3.
            if (day < 0 && day >= -expoDays) {
                day = -day;
                textdays.setText("第" + (int) day + "天");
                textdays2.setVisibility(View.GONE);
            }
            // After the last expo day both views are hidden and day is reset to 0.
            if (day < -expoDays) {
                day = 0;
                textdays.setVisibility(View.GONE);
                textdays2.setVisibility(View.GONE);
            }
            System.out.println(">>>>>>>>>>>>>>>>===" + day);
        } else {
            textdays.setText("" + (int) day);
            Log.i(TAG, "day:" + day);
            Log.i(TAG, "expoDays:" + expoDays);
            // Same ranges as the Chinese branch. -1.5 with expoDays 3 shows "Day 1", and anything
            // below -expoDays hides both views.
            if (day < 0 && day >= -expoDays) {
                day = -day;
                textdays.setText("Day " + (int) day);
                textdays2.setVisibility(View.GONE);
            }
            if (day < -expoDays) {
                day = 0;
                textdays.setVisibility(View.GONE);
                textdays2.setVisibility(View.GONE);
            }
            System.out.println(">>>>>>>>>>>>>>>>===" + day);
        }

    }

    /**
     * Reads the "start" column of this expo's row in "yyyy-MM-dd HH:mm:ss" format. Any failure
     * returns the current time, which is set before the try block.
     */
    private Date getStartDate() {
        db = MyDatabase.getInstance(this);
        String sql = "select * from expo where expoid=" + MConfig.SELECTED_EXPO_ID;
        Date startDate = new Date();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            // On an empty result moveToFirst returns false, and the getString that follows throws.
            // The catch block then leaves startDate at now.
            cursor.moveToFirst();
            String start = cursor.getString(cursor.getColumnIndexOrThrow("start"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startDate = sdf.parse(start);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startDate;
    }

    /**
     * 响应返回键，返回到MainActivity
     */
    @Override
    public void onBackPressed() {
        // super finishes this activity. REORDER_TO_FRONT then brings an existing MainActivity in
        // the task to the top instead of creating another one.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs before onResume when this instance is reused, so onResume sees the new flag.
        // getIntent() still returns the first intent because setIntent is not called here.
        super.onNewIntent(intent);
        Log.i(TAG, "flag new Intent:" + intent.getStringExtra("from"));
        flag = intent.getStringExtra("from");
        if (flag == null) {
            flag = "";
        }
    }

    /**
     * Runs only from init, so the day badge and date tiles are set once per instance and are not
     * refreshed on resume.
     */
    private void setDynamicAgenda() {
        setleftDay();

        TextView textViewWeek;
        ImageView leftNumberImage, rightNumberImage;
        TextView agendaRight1, agendaRight2;
        textViewWeek = (TextView) findViewById(R.id.agenda_week);
        leftNumberImage = (ImageView) findViewById(R.id.agendaNumber1);
        rightNumberImage = (ImageView) findViewById(R.id.agendaNumber2);
        agendaRight1 = (TextView) findViewById(R.id.agendaRight1);
        agendaRight2 = (TextView) findViewById(R.id.agendaRight2);
        int[] numberPic = {R.drawable.number0, R.drawable.number1,
                R.drawable.number2, R.drawable.number3, R.drawable.number4,
                R.drawable.number5, R.drawable.number6, R.drawable.number7,
                R.drawable.number8, R.drawable.number9};

        int[] numbere1_Pic = {R.drawable.e1_number0, R.drawable.e1_number1,
                R.drawable.e1_number2, R.drawable.e1_number3,
                R.drawable.e1_number4, R.drawable.e1_number5,
                R.drawable.e1_number6, R.drawable.e1_number7,
                R.drawable.e1_number8, R.drawable.e1_number9};
        String[] weekDays = {getString(cn.net.belmerix.libs.R.string.Sunday),
                getString(cn.net.belmerix.libs.R.string.Monday), getString(cn.net.belmerix.libs.R.string.Tuesday),
                getString(cn.net.belmerix.libs.R.string.Wednesday), getString(cn.net.belmerix.libs.R.string.Thursday),
                getString(cn.net.belmerix.libs.R.string.Friday), getString(cn.net.belmerix.libs.R.string.Saturday)};

        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weekDays, which starts
        // at Sunday. The clamp keeps the index at least 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        textViewWeek.setText(weekDays[w]);

        // Day of month is 1 to 31. currentDay / 10 (0 to 3) picks the left tile and currentDay %
        // 10 the right. Example: 27 gives number2 on the left and number7 on the right.
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        Log.i(TAG, "currentDay" + currentDay);
        // On single-digit days the left tile is GONE. It still receives the number0 image below
        // but stays hidden.
        if (numberPic[currentDay / 10] == 0 || currentDay < 10) {
            leftNumberImage.setVisibility(View.GONE);
        }

        // A switch picks by value, not by order, so 924 still reaches the e1_ digit set even
        // though default is listed first.
        switch (MConfig.SELECTED_EXPO_ID) {
            default:
                rightNumberImage.setImageResource(numberPic[currentDay % 10]);
                leftNumberImage.setImageResource(numberPic[currentDay / 10]);
                break;
            case 924:
                rightNumberImage.setImageResource(numbere1_Pic[currentDay % 10]);
                leftNumberImage.setImageResource(numbere1_Pic[currentDay / 10]);

        }

    }

    // Initiate controls
    private void init() {
        // Starts the 2 s and 5 s timers before anything else in init, so they count from the point
        // the screen is built.
        loadAnim();
        // Bound to the expo id at creation time. ADbannerControl reuses this instance for all its
        // banner queries.
        searchTool = new SearchTool(this, MConfig.SELECTED_EXPO_ID);
        ImageButton button = (ImageButton) findViewById(R.id.backBtn);
        title = (TextView) findViewById(R.id.secondLeftTextView);
        title.setText(new ExpoTool(this, MConfig.SELECTED_EXPO_ID)
                .getExpoName());
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.leftTop);
        // Brings MainActivity forward without finishing this screen, unlike the back key, which
        // finishes it first.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // Stores the screen pixel size in the DeviceInfo statics before setViewsHeight sizes the
        // views below.
        getDeviceInfo();
        btnExhibitors = findViewById(R.id.thirdLine_sub1);
        btnMyg2e = findViewById(R.id.secondLine_sub2);
        btnMap = findViewById(R.id.seventhLine_sub1);
        btnNews = findViewById(R.id.thirdLine_sub2);
        btnConference = findViewById(R.id.conferenceBtn);
        btnProducts = findViewById(R.id.specialBtn);
        btnInfo = findViewById(R.id.eighthLine_sub1);
        btnSettings = findViewById(R.id.eighthLine_sub2);
        newsNumbers = (TextView) findViewById(R.id.newsNumber);
        exhibitorsNumbers = (TextView) findViewById(R.id.exhibitorsNumber);
        productsNumbers = (TextView) findViewById(R.id.productsNumber);
        btnTreasure = findViewById(R.id.treasure);
        btnFeatured = findViewById(R.id.secondLine_sub1);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // lastLine and bottomInfoBar are the same view. One field is used for the About tap and
        // the other for sizing.
        lastLine = findViewById(R.id.lastLine);
        adbanner01 = (FrameLayout) findViewById(R.id.adbanner01);
        adbanner02 = (FrameLayout) findViewById(R.id.adbanner02);
        adbanner03 = (FrameLayout) findViewById(R.id.adbanner03);
        adbanner04 = (FrameLayout) findViewById(R.id.adbanner04);
        ScrollViewSpeed sViewSpeed = new ScrollViewSpeed(this);

        btnSocialMedia = findViewById(R.id.seventhLine_sub2);
        btnAgenda = findViewById(R.id.agendaBtn);
        adBar1 = findViewById(R.id.firstLine);
        adBar2 = findViewById(R.id.forthLine);
        adBar3 = findViewById(R.id.sixthLine);
        adBar4 = findViewById(R.id.lastedLine);
        bottomInfoBar = findViewById(R.id.lastLine);
        // The title-bar search box. onResume swaps it with the title depending on flag.
        editsearch = (EditText) findViewById(R.id.edit_search);
        setViewsHeight();
        // Needs content view lookups only, so it can run once views are bound here.
        setDynamicAgenda();
        imgHome = (ImageView) findViewById(R.id.homeBar);
        setBottombarHomeSelect(imgHome);
    }

    private void getDeviceInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the default display, stored into DeviceInfo at the end of this method.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenDensity = getResources().getDisplayMetrics().density;
        int statusBarHeight = (int) Math.ceil(25 * screenDensity);

        new DensityUtil(this);
        DensityUtil.dip2px(90.0F);
        DeviceInfo.screenHeight = dm.heightPixels;
        DeviceInfo.screenWidth = dm.widthPixels;
    }

    private void myOnClickAction() {

        // user config start
        btnMyg2e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user counts as logged in when the stored "userName" differs from the
                // localized guest string. A missing key falls back to guest, which leads to the
                // login screen with flag "fromHome".
                SharedPreferences spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
                String guest = getString(cn.net.belmerix.libs.R.string.guest);
                String user = spUser.getString("userName", guest);
                if (!user.equals(guest)) {// 已经登录
                    Intent intent = new Intent(HomeActivity.this,
                            MyPageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this,
                            UserLoginActivity.class);
                    intent.putExtra("flag", "fromHome");
                    startActivity(intent);
                }

            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this,
                        SettingActivity.class);
                startActivity(intent);
            }
        });

        btnExhibitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An earlier tap's dialog goes first: onResume dismisses only the latest one.
                if (loadingAlertDialog != null) {
                    loadingAlertDialog.dismiss();
                }
                loadingAlertDialog = LoadingAlertDialog.showOnNewThread(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this,
                        ExhibitorsActivity.class);
                // Exhibitors and Featured open the same ExhibitorsActivity and differ only in this
                // "flag" extra.
                intent.putExtra("flag", "fromMain_exhibitors");
                startActivity(intent);
            }
        });
        btnFeatured.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An earlier tap's dialog goes first: onResume dismisses only the latest one.
                if (loadingAlertDialog != null) {
                    loadingAlertDialog.dismiss();
                }
                loadingAlertDialog = LoadingAlertDialog.showOnNewThread(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this,
                        ExhibitorsActivity.class);
                intent.putExtra("flag", "fromMain_Featured");
                startActivity(intent);

            }
        });
        btnAgenda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The agenda tile hands off to CalendarTool, which starts no activity from this
                // class.
                CalendarTool cTool = new CalendarTool(HomeActivity.this);
                cTool.launchCalendar();
            }
        });
        btnNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,
                        NewsActivity.class);
                intent.putExtra("flag", "fromMain");
                startActivity(intent);
            }
        });
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this,
                        InfoActivity.class);
                intent.putExtra("flag", "fromMain");
                // REORDER_TO_FRONT moves an existing InfoActivity in the task to the top instead
                // of stacking a new one. The same applies to the taps below that set it.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });

        btnConference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this,
                        ConferenceWithThreeSelectActivity.class);
                intent.putExtra("flag", "fromMain");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });
        btnProducts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An earlier tap's dialog goes first: onResume dismisses only the latest one.
                if (loadingAlertDialog != null) {
                    loadingAlertDialog.dismiss();
                }
                loadingAlertDialog = LoadingAlertDialog.showOnNewThread(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this,
                        ProductActivity.class);
                intent.putExtra("flag", "fromMain");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(intent);
            }
        });
        btnSocialMedia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this,
                        SocialMediaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        btnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // An earlier tap's dialog goes first: onResume dismisses only the latest one.
                if (loadingAlertDialog != null) {
                    loadingAlertDialog.dismiss();
                }
                loadingAlertDialog = LoadingAlertDialog.showOnNewThread(HomeActivity.this);
                Intent intent = new Intent();

                intent.setClass(HomeActivity.this, MapChooseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

        });
        lastLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomeActivity.this,
                        AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                Log.i(TAG, "you click lastLine");

            }
        });
        btnTreasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the application context, with no extra flags.
                Intent intent = new Intent(getApplicationContext(), TreasureMainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "on resume");
        // Closes the dialog shown by the tap that launched another screen, once the user comes
        // back here.
        if (loadingAlertDialog != null) {
            loadingAlertDialog.dismiss();
        }
        // "fromSearchButton" shows the search box in place of the title and toggles the soft
        // keyboard. Any other value clears the box, hides it and shows the title. Because flag
        // persists, each resume with the same flag toggles the keyboard again.
        if (!flag.equals("fromSearchButton")) {
            editsearch.setText("");
            editsearch.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
        } else {
            editsearch.setVisibility(View.VISIBLE);
            title.setVisibility(View.INVISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Reloaded on every resume so the badges reflect reads, syncs or logins that happened on
        // other screens.
        setDynamicNumber();
        setUser();
        // setOnKeyListener replaces the previous listener, so each resume installs a fresh one
        // whose counter starts again at 1.
        doSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "on pause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "on stop");

    }

    /**
     * Saves both scroll offsets in the "homeScroll" preferences. commit writes them synchronously.
     */
    private void saveScrollViewPosition() {
        ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
        SharedPreferences sp = getSharedPreferences("homeScroll",
                Context.MODE_PRIVATE);
        int x = scroll.getScrollX();
        int y = scroll.getScrollY();
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("x", x);
        edit.putInt("y", y);
        edit.commit();

    }

    private void resetScrollView() {
        ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
        SharedPreferences sp = getSharedPreferences("homeScroll",
                Context.MODE_PRIVATE);
        // Offsets that were never saved default to 0, which scrolls to the top left.
        int x = sp.getInt("x", 0);
        int y = sp.getInt("y", 0);
        scroll.scrollTo(x, y);

    }

    private void startSearchActivity(String keyWord) {
        Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
        // SearchActivity receives the typed text as "keyWord" and the flag "fromMain".
        intent.putExtra("flag", "fromMain");
        intent.putExtra("keyWord", keyWord);
        startActivity(intent);

    }

    private void doSearch() {
        editsearch.setOnKeyListener(new View.OnKeyListener() {
            // Per-listener counter. Enter arrives as both a down and an up event, and only the
            // first Enter event seen by this listener starts a search. Later ones are ignored
            // until onResume installs a new listener.
            int time = 1;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.i(TAG, "test");
                    if (time == 1) {
                        String keyWord = editsearch.getText().toString();
                        startSearchActivity(keyWord);
                        InputMethodManager imm = (InputMethodManager) v
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard only if the input method reports itself active, using
                        // the window token of the key's view.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(
                                    v.getApplicationWindowToken(), 0);
                        }
                        time++;
                    }
                }
                // Returning false leaves the key event for the EditText's own handling as well.
                return false;
            }
        });
    }

    private void setDynamicNumber() {

        db = MyDatabase.getInstance(getApplicationContext());
        // Counts unread alarm messages for this expo. The row count of the cursor is the badge
        // value.
        String sqlgetnewsNumber = "SELECT * from message where messagetype='alarm' and hasRead=0 and expoid=" + MConfig.SELECTED_EXPO_ID;
        Log.i(TAG, sqlgetnewsNumber);

        Cursor cursor = db.rawQuery(sqlgetnewsNumber, null);
        int newsNumber = cursor.getCount();
        // Zero hides the badge with INVISIBLE, which keeps its space in the layout. The text is
        // still set to 0. A count above 0 shows it again.
        if (newsNumber == 0) {
            newsNumbers.setVisibility(View.INVISIBLE);
        } else {
            newsNumbers.setVisibility(View.VISIBLE);
        }
        newsNumbers.setText(cursor.getCount() + "");
        cursor.close();

        // Every exhibitor row for this expo is counted, with the same hide-at-zero rule as the
        // news badge.
        String sqlgetExhibitorsNumber = "select * from exhibitor where expoid="
                + MConfig.SELECTED_EXPO_ID;
        Log.i(TAG, sqlgetExhibitorsNumber);

        Cursor cursor2 = db.rawQuery(sqlgetExhibitorsNumber, null);
        int exhibitorsNumber = cursor2.getCount();
        if (exhibitorsNumber == 0) {
            exhibitorsNumbers.setVisibility(View.INVISIBLE);
        } else {
            exhibitorsNumbers.setVisibility(View.VISIBLE);
        }
        exhibitorsNumbers.setText(cursor2.getCount() + "");
        cursor2.close();

        // Products are counted through a subquery on their exhibitor's expo, so a product whose
        // exhibitor belongs to another expo is not counted.
        String sqlgetProductsNumber = "SELECT * FROM product where exhibitorid in (select exhibitorid from exhibitor where expoid="
                + MConfig.SELECTED_EXPO_ID + ")";
        Cursor cursor3 = db.rawQuery(sqlgetProductsNumber, null);
        Log.i(TAG, sqlgetProductsNumber);
        int productsNumber = cursor3.getCount();
        if (productsNumber == 0) {
            productsNumbers.setVisibility(View.INVISIBLE);
        } else {
            productsNumbers.setVisibility(View.VISIBLE);
        }
        productsNumbers.setText(cursor3.getCount() + "");
        cursor3.close();

    }

    private void setUser() {
        SharedPreferences spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
        String guest = getString(cn.net.belmerix.libs.R.string.guest);
        // With no stored name the localized guest string is shown, the same fallback the My page
        // tap uses to decide on login.
        String user = spUser.getString("userName", guest);
        TextView textUserName = (TextView) findViewById(R.id.userName);
        textUserName.setText(user);
    }

    private void setViewsHeight() {
        ViewSizeTool vtool = new ViewSizeTool(this);

        // The adbanner frames use the FrameLayout variant and the adBar rows the LinearLayout
        // variant. All eight rows get the same 640, 240 pair.
        vtool.resetViewSizeFillScreenWidthParentisFrameLayout(adbanner01, 640,
                240);
        vtool.resetViewSizeFillScreenWidthParentisFrameLayout(adbanner02, 640,
                240);
        vtool.resetViewSizeFillScreenWidthParentisFrameLayout(adbanner03, 640,
                240);
        vtool.resetViewSizeFillScreenWidthParentisFrameLayout(adbanner04, 640,
                240);
        vtool.resetViewSizeFillScreenWidthParentisLinearLayout(adBar1, 640,
                240);
        vtool.resetViewSizeFillScreenWidthParentisLinearLayout(adBar2, 640,
                240);
        vtool.resetViewSizeFillScreenWidthParentisLinearLayout(adBar3, 640,
                240);
        vtool.resetViewSizeFillScreenWidthParentisLinearLayout(adBar4, 640,
                240);

        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnExhibitors,
                272, 102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnMyg2e, 272,
                102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnNews, 272,
                102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnFeatured,
                272, 102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnInfo, 272,
                102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnMap, 272, 102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnProducts, 272,
                102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnSettings, 272,
                102);

        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnExhibitors,
                272, 102);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnSocialMedia,
                272, 102);
        // The agenda tile gets a second value of 204, twice the 102 of the other half-width tiles.
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnAgenda, 272,
                204);
        vtool.resetViewSizeHalfScreenWidthParentisLinearLayout(btnConference,
                272, 102);

        // The treasure view and the bottom bar get their own pairs: 163, 21 and 540, 60.
        vtool.resetViewSizeFillScreenWidthParentisLinearLayout(btnTreasure, 163, 21);
        vtool.resetViewSizeFillScreenWidthParentisLinearLayout(bottomInfoBar,
                540, 60);

    }

    /**
     * 启动MainService
     */
    private void startMyServeice() {
        Intent intentService = new Intent(this, MainService.class);
        // startService is called from onStart, so this runs on each return to the foreground.
        startService(intentService);
    }

    /**
     * 首页加载动画
     */
    private void loadAnim() {
        final View layout = findViewById(R.id.animImageView);
        Animation anim = AnimationUtils.loadAnimation(this, cn.net.belmerix.libs.R.anim.loading);
        Timer timer = new Timer();
        // Created on the main thread during onCreate, so messages sent from the timer threads are
        // handled on the UI thread, where views may be changed. Message 0 attaches the animation
        // and any other value hides the view.
        final Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    layout.setAnimation(anim);
                } else {
                    layout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // hide the loading view after 5 s
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // After 5 s the loading view is hidden. The timer then cancels itself, ending its
                // background thread after this single run.
                handler.sendEmptyMessage(1);
                timer.cancel();

            }
        }, 5000);
        Timer timer2 = new Timer();
        // start the loading animation after 2 s
        timer2.schedule(new TimerTask() {

            @Override
            public void run() {
                // After 2 s the loading animation is attached, three seconds before message 1
                // hides the view.
                handler.sendEmptyMessage(0);
                timer2.cancel();

            }
        }, 2000);
    }

}
