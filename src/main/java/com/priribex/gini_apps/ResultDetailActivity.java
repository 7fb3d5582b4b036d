/*
 * Shows the past draw results of one lottery, lets the user step through them, and offers sharing,
 * favorites and result alerts. onCreate reads the lottery and country refs from the intent and
 * fills the favorite checkbox. It then starts two loads: setLotteryDraw polls once a second for
 * active-draw data to label the next-drawing button, and GetLotteryDrawsResultsTask fetches past
 * draws from the server. When the fetch succeeds, onResults sorts the draws into mDraws and
 * showDraw renders the entry at mIndex. clickHandler moves mIndex, switches games and builds share
 * messages from mResultNumbers, which only showDraw fills.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.GameResult;
import com.priribex.gini_apps.serverapi.GameWinnings;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.serverapi.LotteryDraw;
import com.priribex.gini_apps.serverapi.LotteryDrawsResultsResponse;
import com.priribex.gini_apps.serverapi.ServerInterfaceExcpetion;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kankan.wheel.R;

/**
 * The views are looked up once in onCreate and then rewritten by showDraw on every navigation, so
 * mIndex must stay inside mDraws whenever showDraw is called.
 */
public class ResultDetailActivity extends Activity {

    LotteryDraw mDraw;
    LotteryActiveDraw mActiveDraw;
    TextView mLottoName;
    /**
     * Server results keyed by integer; only their values are used, copied into mDraws.
     */
    Map<Integer, LotteryDraw> mResults;
    /**
     * Starts empty, so navigation before the results arrive does nothing. Prev fails the mIndex >
     * 0 check, and Next compares 0 < -1, which is false, so it only hides the next controls.
     */
    ArrayList<LotteryDraw> mDraws = new ArrayList<LotteryDraw>();
    /**
     * Position in mDraws of the draw on screen; onResults reads it while it is still 0, so the
     * first sorted draw is shown first.
     */
    int mIndex = 0;
    int mLotteryRef;
    private int mCountryRef;
    TextView mDrawNum;
    TextView mDrawDate;
    TextView mFirstPrize;
    LottoballsView mLottoballsView;
    ImageView mImgPrev;
    ImageView mImgNext;
    /**
     * Selected means game 2 is on screen, and the label then names the other game.
     */
    Button mBtnGame; //One of two possible games
    LinearLayout mLytMore;
    LinearLayout mLytShare;
    TextView mDatePrev;
    TextView mDateNext;
    /**
     * Rebuilt by every showDraw call; the SMS, email, Facebook and Twitter texts all insert it as
     * the result numbers.
     */
    StringBuilder mResultNumbers;
    LocalizationManager mLocalizationManager;
    /**
     * Progress dialog for the active-draw polling only; the fetch task keeps its own dialog.
     */
    ProgressDialog mDialog;
    /**
     * Created while the activity is constructed on the main thread, so the polling runnable it
     * reposts runs there and may touch views.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LotterApp.trackPageView("/draw_result");
        this.setContentView(R.layout.activity_result_detail);

		/*Localize*/
        mLocalizationManager = LocalizationManager.getInstance(this);
        mLocalizationManager.Localize(this);

        mLottoName  = (TextView)findViewById(R.id.tv_results_detail_lottoName);
        mDrawNum    = (TextView)findViewById(R.id.tv_results_detail_drawNum);
        mDrawDate   = (TextView)findViewById(R.id.tv_results_detail_drawDate);
        mFirstPrize = (TextView)findViewById(R.id.tv_results_detail_firstPrize);
        mLottoballsView = (LottoballsView)findViewById(R.id.lottoballs_resuls_list_line);
        mImgPrev    = (ImageView)findViewById(R.id.img_result_detail_arrowPrev);
        mImgNext    = (ImageView)findViewById(R.id.img_result_detail_arrow);
        mDatePrev   = (TextView)findViewById(R.id.tv_result_detail_datePrev);
        mDateNext   = (TextView)findViewById(R.id.tv_result_detail_dateNext);

        // Both refs fall back to 0 when the intent lacks the extra.
        mLotteryRef = getIntent().getIntExtra(LotterApp.LOTTERY_REF, 0);
        mCountryRef = getIntent().getIntExtra(LotterApp.COUNTRY_REF, 0);
        mBtnGame = (Button)findViewById(R.id.btn_results_detail_game);

        mlytPrev = (LinearLayout)findViewById(R.id.lyt_Prev);
        mlytNext = (LinearLayout)findViewById(R.id.lyt_Next);
        mLytMore = (LinearLayout)findViewById(R.id.lyt_results_detail_more);
        mLytShare = (LinearLayout)findViewById(R.id.lyt_results_detail_share);

        // need to check if lottery is set favorite or not
        CheckBox cb = (CheckBox) findViewById(R.id.cb_result_detail_favorites);
        // The click handler reads the ref back from this tag and toggles the favorite by its
        // string form.
        cb.setTag(mLotteryRef);
        List<String> favoriteLotter = LotterApp.getFavoriteLotterId();
        // Favorites are kept as strings, so the ref is converted first; ref 12 matches the entry
        // "12".
        if (favoriteLotter.contains(String.valueOf(mLotteryRef))) {
            cb.setChecked(true);
        }
        else {
            cb.setChecked(false);
        }

        // The first check runs synchronously here, so cached active draws update the next-drawing
        // button before the fetch starts.
        setLotteryDraw();
        String id ="lotto_"+mLotteryRef;
        // The logo is looked up by name, so ref 7 resolves the drawable lotto_7.
        int lottoLogoId = this.getResources().getIdentifier(id, "drawable", this.getPackageName());
        ImageView iv = (ImageView)findViewById(R.id.img_results_detail_lotteryLogo);
        iv.setImageResource(lottoLogoId);

        // Runs the server fetch off the main thread and hands a non-null response to onResults.
        GetLotteryDrawsResultsTask task = new GetLotteryDrawsResultsTask(this,mLotteryRef);
        task.execute();
        // The same name extra is reused in every share text and passed on to the prize breakdown
        // screen.
        mLottoName.setText(getIntent().getStringExtra(LotterApp.LOTTERY_NAME));
    }

    /**
     * Checks for active-draw data. Once it exists, the method labels or hides the next-drawing
     * button once and stops. Until then it shows a progress dialog and reposts itself a second
     * later.
     */
    private void setLotteryDraw(){
        Runnable getResults=new Runnable(){

            @Override
            public void run() {
                if(LotterApp.getActiveDrawResults(ResultDetailActivity.this)!=null){
                    if (mDialog!=null){
                        mDialog.dismiss();
                    }
                    // Copies the values of the active-draw map; the app-level getter is called
                    // twice here.
                    ArrayList<LotteryActiveDraw> activeDraws = new ArrayList<LotteryActiveDraw>(LotterApp.getActiveDrawResults(ResultDetailActivity.this).getACtiveDraws().values());
                    // The loop does not break, so if several entries carry this ref, the last one
                    // wins.
                    for(LotteryActiveDraw lad:activeDraws) {
                        // Refs are held as strings here and parsed, so a non-numeric ref throws
                        // NumberFormatException.
                        if(Integer.parseInt(lad.getLotteryRef()) == mLotteryRef) {
                            mActiveDraw=lad;
                        }
                    }
                    if(mActiveDraw != null){
                        Double jackpotAmount = mActiveDraw.getJackpotInLocalCurrency();
                        String jackpot;
                        // Uses the default locale's grouping, so 1500000.0 is shown as 1,500,000
                        // in an English locale.
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setParseIntegerOnly(true);
                        jackpot = nf.format(jackpotAmount);
                        Button btnNextDrawing = (Button)findViewById(R.id.btn_results_detail_next);
                        // A zero jackpot formats as "0", and the button then keeps its plain text.
                        if (!jackpot.equals("0")) {
                            CharSequence tmp = btnNextDrawing.getText();
                            // Appends to the button's current text. This branch does not repost,
                            // so the amount is added once.
                            btnNextDrawing.setText(tmp + " " + mActiveDraw.getJackpotCurrencySign() + " " + jackpot);
                        }
                    } else {
                        Button btnNextDrawing = (Button)findViewById(R.id.btn_results_detail_next);
                        // INVISIBLE rather than GONE, so the button's space in the layout is kept.
                        btnNextDrawing.setVisibility(View.INVISIBLE);
                    }
                }
                else{
                    // active draws not loaded yet: show progress and poll again
                    String loadingActiveLotteriesStr = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
                    // A new dialog opens only when none exists or the old one was dismissed, so
                    // repeated polls do not stack dialogs.
                    if (mDialog== null){
                        mDialog = ProgressDialog.show(ResultDetailActivity.this, "", loadingActiveLotteriesStr);
                    } else if (!mDialog.isShowing()) {
                        mDialog = ProgressDialog.show(ResultDetailActivity.this, "", loadingActiveLotteriesStr);
                    }
                    // Here this is the Runnable itself, so the same check is queued again;
                    // onDestroy cancels it.
                    mHandler.postDelayed(this, 1000);
                }
            }

        };
        getResults.run();
    }

    @Override
    protected void onDestroy() {
        // stops the polling for the active draws
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Dispatches on the clicked view's id. The prev and next groups each list a layout, an arrow
     * and a date text, so a tap on any of the three navigates.
     */
    public void clickHandler(View v) {
        Intent intent;

        Resources resources = getResources();
        String pkgName = getPackageName();
        int languageId = LotterPrefs.getLang(this);

        switch(v.getId()) {
            case R.id.lyt_Prev :
            case R.id.img_result_detail_arrowPrev :
            case R.id.tv_result_detail_datePrev :
                // Steps back toward index 0 and hides the prev controls on reaching it. With three
                // draws at index 1, Prev shows draw 0, hides prev, and because 0 < 2, shows next.
                if(mIndex > 0) {
                    mDraw = mDraws.get(--mIndex);
                    // Keeps LotterApp's historic draw in step with the draw on screen.
                    LotterApp.setHistoricLotteryDraw(mDraw);
                    // Navigation always reopens game 1, which also resets the game button.
                    showDraw(1);
                    if(mIndex <= 0){
                        mImgPrev.setVisibility(View.INVISIBLE);
                        mDatePrev.setVisibility(View.INVISIBLE);
                        mlytPrev.setVisibility(View.INVISIBLE);
                    }
                }
                if(mIndex < mDraws.size() - 1) {
                    mDateNext.setVisibility(View.VISIBLE);
                    mImgNext.setVisibility(View.VISIBLE);
                    mlytNext.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lyt_Next :
            case R.id.tv_result_detail_dateNext :
            case R.id.img_result_detail_arrow :
                // Steps forward while a later draw exists. With three draws at index 1, Next shows
                // draw 2 and makes the prev controls visible.
                if(mIndex < mDraws.size() - 1) {
                    mDraw = mDraws.get(++mIndex);
                    LotterApp.setHistoricLotteryDraw(mDraw);
                    showDraw(1);
                    if(mIndex > 0){
                        mDatePrev.setVisibility(View.VISIBLE);
                        mImgPrev.setVisibility(View.VISIBLE);
                        mlytPrev.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDateNext.setVisibility(View.INVISIBLE);
                    mImgNext.setVisibility(View.INVISIBLE);
                    mlytNext.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btn_results_detail_game:
                // Toggles between the two games; the switch is only visible when the draw has more
                // than one game result.
                if (!mBtnGame.isSelected()){

                    mBtnGame.setSelected(true);
                    showDraw(2);
                    mBtnGame.setText("Game 1");
                }
                else{
                    showDraw(1);
                    mBtnGame.setSelected(false);
                    mBtnGame.setText("Game 2");
                }
                break;
            case R.id.img_results_detail_lotteryLogo :
            case R.id.btn_results_detail_info:
                // open lottery info activity
                intent = new Intent(this, LotteryInfoActivity.class);
                intent.putExtra(LotterApp.LOTTERY_REF, mLotteryRef);
                intent.putExtra(LotterApp.COUNTRY_REF, mCountryRef);
                startActivity(intent);
                break;
            case R.id.btn_results_detail_next:
                // open draw activity
                intent = new Intent(this, DrawDetailActivity.class);
                intent.putExtra(LotterApp.LOTTERY_REF, mLotteryRef);
                intent.putExtra(LotterApp.INDEX, -1);
                startActivity(intent);
                break;
            case R.id.cb_result_detail_favorites:
                // The tag is the Integer ref set in onCreate, compared here by its string form.
                Object tag = v.getTag();
                if (LotterApp.getFavoriteLotterId().contains(tag.toString())) {
                    LotterApp.removeFavoriteLotterId(tag.toString());
                }
                else {
                    LotterApp.addFavoriteLotter(tag.toString());
                }
                break;
            case R.id.cb_result_detail_alert:
                // showDraw sets this tag to the lottery ref, so the cast to Integer holds once a
                // draw has been shown.
                final Integer id = (Integer)v.getTag();
                final CheckBox cbAlert = (CheckBox)v;
                // The server call runs off the main thread. The checkbox state is read when the
                // thread runs, and any failure closes the application with an error message.
                // Afterwards the cached alerts are cleared and fetched again, so showDraw sees the
                // new state.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        IServerApi api = ApiHandler.getInstace();
                        try {
                            if (cbAlert.isChecked())
                            {
                                Log.d("ResultsApp", "addUserLotteryResultAlert " + String.valueOf(id));
                                api.addUserLotteryResultAlert(LotterPrefs.getUserRef(ResultDetailActivity.this),id);
                            }
                            else
                            {
                                Log.d("ResultsApp", "removeUserLotteryResultAlert " + String.valueOf(id));
                                api.removeUserLotteryResultAlert(LotterPrefs.getUserRef(ResultDetailActivity.this),id);
                            }
                            LotterApp.setUserLotteryAlert(null);
                            LotterApp.getUserLotteryAlert(ResultDetailActivity.this);
                        }
                        catch (Exception e){
                            LotterApp.closeApplicationWithError(ResultDetailActivity.this,getString(R.string.temporarily_unavailable));
                            e.printStackTrace();
                        }
                    }
                };
                t.start();
                break;
            case R.id.btn_results_detail_prizes:
                intent = new Intent(this, PrizeBreakdownActivity.class);
                intent.putExtra(LotterApp.LOTTERY_REF,mLotteryRef);
                intent.putExtra(LotterApp.COUNTRY_REF,mCountryRef);
                intent.putExtra(LotterApp.LOTTERY_NAME,getIntent().getStringExtra(LotterApp.LOTTERY_NAME));
                startActivity(intent);
                break;
            case R.id.btn_results_detail_sms:
                // String resources are chosen by language, so language id 2 reads
                // draw_result_sms_2. Its format takes the date, the lottery name and the numbers,
                // in that order.
                int SMSId = resources.getIdentifier("draw_result_sms_"+languageId, "string", pkgName);
                String sms = getResources().getString(SMSId);
                String smsbody = String.format(sms, mDrawDate.getText(), mLottoName.getText(), mResultNumbers.toString());
                String uriText = "smsto:";
                // An smsto: URI with no number opens the SMS composer with only the body filled
                // in.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriText));
                smsIntent.putExtra("sms_body", smsbody);
                smsIntent.putExtra("compose_mode", true);
                startActivity(smsIntent);
                break;
            case R.id.btn_results_detail_email:
                Intent mail = new Intent(Intent.ACTION_SEND);
                Uri dataM = Uri.parse("mailto:");
                mail.setData(dataM);
                mail.setType("text/html");
                int idEmailSubject = resources.getIdentifier("draw_result_email_subject_"+languageId, "string", pkgName);
                String sub = getString(idEmailSubject);
                // The subject format receives the username and the lottery name.
                String subject = String.format(sub,LotterApp.getUsername(),mLottoName.getText());
                mail.putExtra(Intent.EXTRA_SUBJECT, subject);
                int idEmailBody = resources.getIdentifier("draw_result_email_body_"+languageId, "string", pkgName);
                String body = getResources().getString(idEmailBody);
                // The email body takes the name before the date, which is the reverse of the SMS
                // order.
                body = String.format(body, mLottoName.getText(),mDrawDate.getText(), mResultNumbers.toString());
                // The plain-text body extra holds the same text with the HTML tags stripped.
                mail.putExtra("body", Html.fromHtml(body).toString());
                String url = "http://www.lottery-site.example/ObvaRex.aspx?pageId=7&id=";
                Uri link = Uri.parse(url.concat(mLotteryRef +""));
                int idEmailBody2 = resources.getIdentifier("draw_result_email_body2_"+languageId, "string", pkgName);
                Uri pririBexName = Uri.parse("http://www.lottery-site.example/");
                // EXTRA_TEXT carries a Spanned with two anchors: the lottery page, built from a
                // fixed address plus the ref, and the site home page.
                Spanned lotterLink = Html.fromHtml(body+" <a href=\""+link +"\">" + mLottoName.getText() + "</a> "
                        + " " +  getResources().getString(idEmailBody2) +" <a href=\""+pririBexName +"\">lottery-site.example</a>.");
                mail.putExtra(Intent.EXTRA_TEXT, lotterLink);
                startActivity(Intent.createChooser(mail, "Choose Email Client"));
                break;
            case R.id.btn_results_detail_facebook:
                int FacebookId = resources.getIdentifier("facebook_subject_results_"+languageId, "string", pkgName);
                String facebookText = getResources().getString(FacebookId);
                facebookText = String.format(facebookText,mLottoName.getText(),mDrawDate.getText(), mResultNumbers.toString());
                String urlFb = "http://www.lottery-site.example/ObvaRex.aspx?pageId=7&id=";
                urlFb = urlFb.concat(mLotteryRef +"");
                // The caption and the page link are handed to FacebookShareActivity, which does
                // the posting.
                intent = new Intent(this, FacebookShareActivity.class);
                intent.putExtra("caption", facebookText);
                intent.putExtra("link" , urlFb);
                startActivity(intent);
                break;
            case R.id.btn_results_detail_twitter:
                int TwitterId = resources.getIdentifier("facebook_subject_results_"+languageId, "string", pkgName);
                String tweet = getResources().getString(TwitterId);
                tweet = String.format(tweet,mLottoName.getText(),mDrawDate.getText(), mResultNumbers.toString());
                intent = new Intent(Intent.ACTION_VIEW);
                // Uri.encode escapes spaces and symbols so the text survives as the status query
                // value.
                intent.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(tweet)));
                startActivity(intent);
                break;
            case R.id.btn_results_detail_more:
                // The more and share panels exclude each other: opening one hides the other.
                mLytShare.setVisibility(View.GONE);
                if(mLytMore.getVisibility() == View.VISIBLE) {
                    mLytMore.setVisibility(View.GONE);
                } else {
                    mLytMore.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_results_detail_share:
                // There is nothing to share until a draw is shown.
                if (mDraw == null)
                    break;
                mLytMore.setVisibility(View.GONE);
                if(mLytShare.getVisibility() == View.VISIBLE) {
                    mLytShare.setVisibility(View.GONE);
                } else {
                    mLytShare.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Fetches past draws for one lottery. A task cancelled in the constructor skips the server
     * call, and AsyncTask then calls onCancelled instead of onPostExecute, so offline the screen
     * stays without draws or a dialog.
     */
    private class GetLotteryDrawsResultsTask extends AsyncTask<Void, Void, LotteryDrawsResultsResponse> {
        /**
         * Number of past draws requested from the server.
         */
        private static final int PAST_RECORDS = 10;
        private Context context;
        private ProgressDialog dialog;
        int lotteryRef;

        public GetLotteryDrawsResultsTask (Context context, int lotteryRefParam) {
            this.context = context;
            lotteryRef = lotteryRefParam;
            // Connectivity is checked once, when the task is built, before execute is called.
            if (!LotterApp.isOnline(context)) {
                cancel(true);
            }
        }

        @Override
        protected LotteryDrawsResultsResponse doInBackground(Void... param) {
            if (!isCancelled()) {
                IServerApi api = ApiHandler.getInstace();
                try {

                    // On ServerInterfaceExcpetion this returns null. onPostExecute then opens the
                    // close-app screen, and this screen gets no draws.
                    return api.getLotteryDrawsResults(this.lotteryRef, PAST_RECORDS);
                } catch (ServerInterfaceExcpetion e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.d("ResultsApp", "calling onProgressUpdate");
            // No dialog is shown for a cancelled task.
            if (!isCancelled()) {
                String gettingLotteryStr = LocalizationManager.getInstance(context).getStringById(LotterApp.LOADING_PROMPT);
                dialog = ProgressDialog.show(context, "", gettingLotteryStr);
            }
        }

        @Override
        protected void onPostExecute(LotteryDrawsResultsResponse result) {
            // The dialog exists here because onPostExecute only runs for a task that was not
            // cancelled, and onPreExecute created the dialog for it.
            dialog.dismiss();
            if (result == null) {
                Log.d("ResultsApp", "onPostExecute LotteryDrawsResultsResponse==null");
                // A null result, whether from a server exception or from the cancelled branch,
                // ends the app with the localized unavailable message.
                LotterApp.closeApplicationWithError(context, getString(R.string.temporarily_unavailable));
            } else
                onResults(result);
        }
    }

    /**
     * Copies the map's values into a list and sorts them by date. mIndex starts at 0, so the first
     * load shows the first draw in that order. A lottery without past draws shows none.
     */
    public void onResults(LotteryDrawsResultsResponse result) {
        mResults = result.getResults();
        Log.d("ResultsApp", "LotteryDrawsResultsResponse onResults");
        mDraws = new ArrayList<LotteryDraw>(mResults.values());
        Collections.sort(mDraws, LotteryDraw.COMPARE_BY_DATE_NO_STATUS);
        if (mDraws.isEmpty())
            return;
        // mIndex is still 0 on the first load, so the first draw in sorted order is shown.
        mDraw = mDraws.get(mIndex);
        LotterApp.setHistoricLotteryDraw(mDraw);
        showDraw(1);
    }

    private LinearLayout mlytPrev;
    private LinearLayout mlytNext;

    /**
     * Renders mDraws at mIndex for game 1 or 2: header, first prize, balls, neighbor dates and the
     * alert checkbox. gameNum 2 requires at least two game results, because it indexes the second
     * value.
     */
    private void showDraw(int gameNum) {
        mDraw = mDraws.get(mIndex);
        mResultNumbers = new StringBuilder();
        // Placeholder text that is replaced as soon as the draw has game results.
        mResultNumbers.append(mLocalizationManager.getStringById(2919));
        mDrawNum.setText(mDraw.getDrawNumber());
        long epoch = mDraw.getUtcDrawCloseDate();
        // The close date is in seconds and Date wants milliseconds, so 86400 becomes 86400000.
        String date = DateFormat.getDateFormat(getApplicationContext()).format(new Date(epoch*1000));
        mDrawDate.setText(date);
        // Stays when the draw has no amount for this game, so no earlier draw's prize shows.
        mFirstPrize.setText(mLocalizationManager.getStringById(2918));
        // Every draw opens on game 1, so the switch offers game 2 again.
        if (gameNum == 1) {
            mBtnGame.setSelected(false);
            mBtnGame.setText("Game 2");
        }
        Map<String, GameWinnings>  winningAmounts = mDraw.getWinningAmounts();
        // The prize breakdown button is shown only when the draw has winning amounts.
        if(winningAmounts.size() != 0){
            findViewById(R.id.btn_results_detail_prizes).setVisibility(View.VISIBLE);
            // The key comes from GameWinnings.getUniqueId with "1" and the game number, so games 1
            // and 2 read different entries.
            GameWinnings gameWinnings = winningAmounts.get(GameWinnings.getUniqueId("1", Integer.toString(gameNum)));
            if(gameWinnings != null) {
                // US currency format, so "2500000" is shown as $2,500,000.00.
                NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
                String usdAmount = gameWinnings.getGamePrize().getUsdCurrencyAmount();
                if(usdAmount != null){
                    // parseDouble throws NumberFormatException on a non-numeric amount.
                    double jackpotUsd = Double.parseDouble(usdAmount);
                    nf.setParseIntegerOnly(true);
                    String jackpot = nf.format(jackpotUsd);
                    mFirstPrize.setText(jackpot);
                }
                else{
                    mFirstPrize.setText(mLocalizationManager.getStringById(2918));
                }
            }
        } else{
            Button btnPrizeBreakdown = (Button)findViewById(R.id.btn_results_detail_prizes);
            btnPrizeBreakdown.setVisibility(View.GONE);
        }

        Map<Integer, GameResult> gamesResults = mDraw.getGamesResults();
        TextView tv = (TextView)findViewById(R.id.txt_draws_list_line_soon);
        if(gamesResults.size() != 0) {
            tv.setVisibility(View.GONE);
            TextView tvLable = (TextView)findViewById(R.id.tv_results_detail_labelfirstPrize);
            tvLable.setVisibility(View.VISIBLE);
            mFirstPrize.setVisibility(View.VISIBLE);
            mLottoballsView.setVisibility(View.VISIBLE);
            ArrayList<GameResult> gameResults = new ArrayList<GameResult> (gamesResults.values());
            // The game switch appears only when there is a second game to show.
            if(gameResults.size() > 1){
                mBtnGame.setVisibility(View.VISIBLE);
            }
            else
            {
                mBtnGame.setVisibility(View.GONE);
            }
            // gameNum - 1 picks from the map's values in the map's iteration order.
            GameResult gameResult = gameResults.get(gameNum - 1);
            // Clears the placeholder so that only the numbers are shared.
            mResultNumbers.delete(0,mResultNumbers.length());
            mResultNumbers.append(gameResult.getRegularNumbers());
            // "-1" marks an absent group. Present groups are appended right after the regular
            // numbers with no separator.
            if(!gameResult.getAdditionalNumbers().equals("-1")){
                mResultNumbers.append(gameResult.getAdditionalNumbers());
            }
            if(!gameResult.getBonusNumbers().equals("-1")){
                mResultNumbers.append(gameResult.getBonusNumbers());
            }
            if(!gameResult.getMultiplyPrizeNumber().equals("-1")){
                mResultNumbers.append(gameResult.getMultiplyPrizeNumber());
            }
            Log.d("ResultsApp", "mLottoballsView.setData: " + mResultNumbers);
            mLottoballsView.setData(gameResult.getRegularNumbers(), gameResult.getAdditionalNumbers(), gameResult.getBonusNumbers(), gameResult.getMultiplyPrizeNumber());
        }
        else
        {
            tv = (TextView)findViewById(R.id.txt_draws_list_line_soon);
            tv.setVisibility(View.VISIBLE);
            mLottoballsView.setVisibility(View.INVISIBLE);
            mFirstPrize.setVisibility(View.INVISIBLE);
            TextView tvLable = (TextView)findViewById(R.id.tv_results_detail_labelfirstPrize);
            tvLable.setVisibility(View.INVISIBLE);
        }

        // Neighbor dates are set only when the neighbor exists; otherwise the label keeps its
        // earlier text.
        if(mIndex > 0){
            long epochIndexPlus = mDraws.get(mIndex - 1).getUtcDrawCloseDate();
            String datee = DateFormat.getDateFormat(getApplicationContext()).format(new Date(epochIndexPlus*1000));
            mDatePrev.setText(datee);
        }
        if(mIndex < mDraws.size() - 1){
            long epochIndexPlus = mDraws.get(mIndex + 1).getUtcDrawCloseDate();
            String datee = DateFormat.getDateFormat(getApplicationContext()).format(new Date(epochIndexPlus*1000));
            mDateNext.setText(datee);
        }

        // The tag carries the ref for the alert click. A null alert map counts as no alert, so the
        // box is unchecked.
        CheckBox cb = (CheckBox) findViewById(R.id.cb_result_detail_alert);
        cb.setTag(mLotteryRef);
        Map<Integer, UserLotteryAlert> userAlerts = LotterApp.getUserLotteryAlert(this);
        if (userAlerts!= null && userAlerts.containsKey(mLotteryRef))
        {
            cb.setChecked(true);
        }
        else{
            cb.setChecked(false);
        }
    }

}
