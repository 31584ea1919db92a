/*
 * Base Activity that chooses resources by expo. Most setContentView helpers inflate an
 * e1_-prefixed layout when MConfig.SELECTED_EXPO_ID is exactly 924, and the unprefixed layout for
 * any other id. The bottom-bar and theme-colour helpers pick drawables and colours the same way.
 * The static id is read at call time, so these helpers give the right variant only after it has
 * been restored, as AbsTitleActivity does in onCreate before super. A delayed soft-keyboard
 * request is also offered.
 */
package cn.net.belmerix.expo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

@SuppressLint("ResourceAsColor")
public class BaseActivity extends Activity {
    /**
     * @param msgEditTxt
     *            弹出输入法
     */
    public void showSoftKeyboard(final EditText msgEditTxt) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread. The 100 ms delay moves the request past the current
        // click handling, after a field just made visible. SHOW_FORCED keeps the keyboard up until
        // it is explicitly hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) msgEditTxt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(msgEditTxt,
                        InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * This replaces the whole content view, so findViewById calls must come after it; 924 gives
     * e1_activity_note_detial, and any other id gives activity_note_detial.
     */
    public void setContentViewNoteDetial(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_note_detial);
                break;
            default:
                setContentView(R.layout.activity_note_detial);
                break;
        }
    }

    /**
     * Both branches inflate activity_updatelog, so this screen is the same for every expo id.
     */
    public void setContentViewUpdateLog(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.activity_updatelog);
                break;
            default:
                setContentView(R.layout.activity_updatelog);
                break;
        }
    }

    /**
     * With SELECTED_EXPO_ID 924 this inflates e1_activity_home; with 0, or any other value, it
     * falls to default and inflates activity_home.
     */
    public void setContentViewHome(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_home);
                break;
            default:
                setContentView(R.layout.activity_home);
                break;
        }
    }

    /**
     * Only the exact value 924 selects the e1_ map chooser; there are no ranges or other cases.
     */
    public void setContentViewMapChoose(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_map_choose);
                break;
            default:
                setContentView(R.layout.activity_map_choose);
                break;
        }
    }

    /**
     * The expo id is read when this runs, so an expo change made later affects only the next call.
     */
    public void setContentViewAbout(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_about);
                break;
            default:
                setContentView(R.layout.activity_about);
                break;
        }
    }

    /**
     * Picks the map screen layout by the same 924 rule.
     */
    public void setContentViewMap(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_my_map);
                break;
            default:
                setContentView(R.layout.activity_my_map);
                break;
        }
    }

    /**
     * For a subclass of AbsTitleActivity, the chosen layout must also hold the title-bar and
     * bottom-bar ids that init looks up on resume.
     */
    public void setContentViewSearch(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_search);
                break;
            default:
                setContentView(R.layout.activity_search);
                break;
        }

    }


    /**
     * Category detail layout, chosen by the same rule.
     */
    public void setContentViewCategoryDetial(){

        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_category_detials);
                break;
            default:
                setContentView(R.layout.activity_category_detials);
                break;
        }
    }

    /**
     * Change-location layout; 924 gives e1_activity_change_location.
     */
    public void setContentViewChangeLoaction(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_change_location);
                break;
            default:
                setContentView(R.layout.activity_change_location);
                break;
        }

    }

    /**
     * Conference detail layout by the same rule.
     */
    public void setContentViewConferenceDeital(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_conference_detials);
                break;
            default:
                setContentView(R.layout.activity_conference_detials);
                break;
        }
    }

    /**
     * Conference layout with three selectors; any id other than 924 gets the unprefixed one.
     */
    public void setContentViewConferenceWithThreeSelect(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_conference_with_three_select);
                break;
            default:
                setContentView(R.layout.activity_conference_with_three_select);
                break;
        }
    }

    /**
     * Conference list layout, chosen by the same 924 rule.
     */
    public void setContentViewConference(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_conference);
                break;
            default:
                setContentView(R.layout.activity_conference);
                break;
        }
    }

    /**
     * Event category detail layout by the same rule.
     */
    public void setContentViewEventCategoryDetial(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_event_category_detial);
                break;
            default:
                setContentView(R.layout.activity_event_category_detial);
                break;
        }
    }

    /**
     * Login layout; 924 gives e1_activity_user_login.
     */
    public void setContentViewUserLogin(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_user_login);
                break;
            default:
                setContentView(R.layout.activity_user_login);
                break;
        }
    }

    /**
     * Inflates the same pair of layouts as setContentViewHappingEvent, so either call gives the
     * same screen.
     */
    public void setContentViewHappeningEvent(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_happening_event);
                break;
            default:
                setContentView(R.layout.activity_happening_event);
                break;
        }
    }

    /**
     * Chooses between e1_activity_my_g2_e and activity_my_g2_e by the same rule.
     */
    public void setContentViewMyPage(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_my_g2_e);
                break;
            default:
                setContentView(R.layout.activity_my_g2_e);
                break;
        }
    }

    /**
     * News detail layout, chosen by the same rule.
     */
    public void setContentViewNewsDetial(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_new_detials);
                break;
            default:
                setContentView(R.layout.activity_new_detials);
                break;
        }

    }

    /**
     * Product type detail layout by the same rule.
     */
    public void setContentViewProductTypeDetial(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_product_type_detial);
                break;
            default:
                setContentView(R.layout.activity_product_type_detial);
                break;
        }
    }

    /**
     * A no-argument overload of Activity.setContentView that inflates the product-type-detail
     * pair, exactly like setContentViewProductTypeDetial; the int and View overloads remain
     * reachable.
     */
    public void setContentView(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_product_type_detial);
                break;
            default:
                setContentView(R.layout.activity_product_type_detial);
                break;
        }
    }

    /**
     * Feet select layout by the same rule.
     */
    public void setContentViewFeetSelect(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_feet_select);
                break;
            default:
                setContentView(R.layout.activity_feet_select);
                break;
        }
    }

    /**
     * Gives the same result as setContentViewHappeningEvent.
     */
    public void setContentViewHappingEvent(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_happening_event);
                break;
            default:
                setContentView(R.layout.activity_happening_event);
                break;
        }

    }

    /**
     * Here-and-now layout; 924 gives e1_activity_here_and_now.
     */
    public void setContentViewHereAndNow(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_here_and_now);
                break;
            default:
                setContentView(R.layout.activity_here_and_now);
                break;
        }
    }

    /**
     * Info detail layout by the same rule.
     */
    public void setContentViewInfoDetial(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_info_detials);
                break;
            default:
                setContentView(R.layout.activity_info_detials);
                break;
        }
    }

    /**
     * Info list layout by the same rule.
     */
    public void setContentViewInfo(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_info);
                break;
            default:
                setContentView(R.layout.activity_info);
                break;
        }
    }

    /**
     * Product list layout by the same rule.
     */
    public void setContentViewProduct(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_product);
                break;
            default:
                setContentView(R.layout.activity_product);
                break;
        }
    }

    /**
     * Speaker detail layout by the same rule.
     */
    public void setContentViewSpeakerDetial(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_speaker_detial);
                break;
            default:
                setContentView(R.layout.activity_speaker_detial);
                break;
        }
    }

    /**
     * Product detail layout by the same rule.
     */
    public void setContentViewProductDetial(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_product_detial);
                break;
            default:
                setContentView(R.layout.activity_product_detial);
                break;
        }
    }

    /**
     * Chooses between e1_activity_m1010_data and activity_m1010_data by the same rule.
     */
    public void setContentViewM1010data(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_m1010_data);
                break;
            default:
                setContentView(R.layout.activity_m1010_data);
                break;
        }

    }

    /**
     * Social media layout by the same rule.
     */
    public void setContentViewSocialMedia(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_social_media);
                break;
            default:
                setContentView(R.layout.activity_social_media);
                break;
        }

    }

    /**
     * Settings layout by the same rule.
     */
    public void setContentViewSettings(){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                setContentView(R.layout.e1_activity_settings);
                break;
            default:
                setContentView(R.layout.activity_settings);
                break;
        }
    }

    /**
     * The bottom-bar helpers set only the given view's background to its selected drawable and
     * never clear the other tabs, so each screen marks its own tab.
     */
    public void setBottombarHomeSelect(View view){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                view.setBackgroundResource(R.drawable.e1_bottombar_home_selected);
                break;
            default:
                view.setBackgroundResource(R.drawable.bottombar_home_selected);
                break;
        }
    }

    /**
     * News tab selected state; 924 gives e1_bottombar_news_selected.
     */
    public void setBottombarNewsSelect(View view){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                view.setBackgroundResource(R.drawable.e1_bottombar_news_selected);
                break;
            default:
                view.setBackgroundResource(R.drawable.bottombar_news_selected);
                break;
        }
    }

    /**
     * Here-and-now tab selected state, chosen by the same rule.
     */
    public void setBottombarHereAndNowSelect(View view){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                view.setBackgroundResource(R.drawable.e1_bottombar_hereandnow_selected);
                break;
            default:
                view.setBackgroundResource(R.drawable.bottombar_hereandnow_selected);
                break;
        }
    }

    /**
     * Calendar tab selected state; the two drawable names differ by more than the e1_ prefix.
     */
    public void setBottombarCalendarSelect(View view){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                view.setBackgroundResource(R.drawable.e1_bottombar_calendar_selected);
                break;
            default:
                view.setBackgroundResource(R.drawable.bottombar_calendaer_selected);
                break;
        }
    }

    /**
     * Map tab selected state by the same rule.
     */
    public void setBottombarMapSelect(View view){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                view.setBackgroundResource(R.drawable.e1_bottombar_map_selected);
                break;
            default:
                view.setBackgroundResource(R.drawable.bottombar_map_selected);
                break;
        }
    }

    /**
     * Search tab selected state by the same rule.
     */
    public void setBottombarSearchSelect(View view){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                view.setBackgroundResource(R.drawable.e1_bottombar_search_selected);
                break;
            default:
                view.setBackgroundResource(R.drawable.bottombar_search_selected);
                break;
        }
    }

    /**
     * getColor resolves the colour resource to an ARGB int before it is applied; 924 uses
     * e1_theme_color, and every other id uses theme_color.
     */
    public void setBackGroundColorTheme(View view){
        switch (MConfig.SELECTED_EXPO_ID) {
            case 924:
                view.setBackgroundColor(getResources().getColor(R.color.e1_theme_color));
                break;
            default:
                view.setBackgroundColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }
}
