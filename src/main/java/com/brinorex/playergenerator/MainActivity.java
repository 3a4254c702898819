/*
 * Turns a typed or randomly generated nickname into decorated variants, lets the user copy them or
 * save them as favorites, and browses name lists and saved favorites. Three content views are
 * swapped by visibility: the home menu, the format list for a nickname, and a names list. The
 * onHomeScreen flag decides whether back returns home or leaves the activity. JSON assets are
 * parsed on background threads and handed to RecyclerView adapters through runOnUiThread, and each
 * load opens a progress dialog that the adapter step dismisses. Adapters report taps through
 * onItemClick with a mode code, while the current nickname, format id and formatted text sit in
 * fields shared by the copy, favorite and random-format actions.
 */
package com.brinorex.playergenerator;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorex.playergenerator.items.FormatItem;
import com.brinorex.playergenerator.items.ItemAdapter;
import com.brinorex.playergenerator.names.NameItem;
import com.brinorex.playergenerator.names.NameRepository;
import com.brinorex.playergenerator.names.NamesAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ActionListener, so every adapter built here calls back into onItemClick.
 */
public class MainActivity extends AppCompatActivity implements ActionListener {

    /**
     * Both are set to this in initViews so that worker threads and adapters can reach the
     * activity; they must be assigned before any loader runs.
     */
    Context context;
    ActionListener actionListener;
    /**
     * Read once in initViews to derive screenWidthDp for the adaptive banner size.
     */
    DisplayMetrics displayMetrics;

    // Main View
    View contentMainView;
    EditText nicknameInput;
    ImageButton createButton;
    TextView formattedNicknameView, originalNicknameView;
    // Names View
    View contentNamesView;
    ImageView closeNamesButton;
    // List View
    View contentListView;
    TextView namesTitleView;

    MaterialButton randomNameButton, randomFormatButton;
    ImageView menuInfoView;

    ImageView closeButton;
    ImageView editButton;
    ImageView copyButton;
    ImageView favButton;
    /**
     * Snackbars are anchored to this container rather than to the whole window.
     */
    CoordinatorLayout snackbarContainer;
    /**
     * Holds the banner; it is emptied before each new AdView is added.
     */
    FrameLayout mainFrameAds;

    // Titles
    int[] categoryNameIds;

    /**
     * Replaced by a new dialog on each showProgress call, so the adapter callbacks only dismiss
     * the latest one.
     */
    AlertDialog progressDialog;
    /**
     * Written by the loadFormatNicks worker thread and null until that finishes; applyRandomFormat
     * does nothing while it is null.
     */
    List<FormatItem> formats;
    /**
     * Cleared by resetToHome when non-null and reassigned by each format load.
     */
    ItemAdapter formatAdapter = null;
    ItemAdapter favAdapter;
    NamesAdapter namesAdapter;
    private NameRepository nameRepository;

    /**
     * The current selection is the format id, the raw nickname, the formatted string and its text
     * form. A format tap or applyRandomFormat sets it, and resetToHome clears it.
     */
    private int formatId = 0;
    private String nickname = "";
    private String formattedName = "";
    /**
     * In applyRandomFormat this holds the output of htmlToText, so the label and the copy action
     * use that text form.
     */
    private String formattedHtml = "";
    private float screenWidthDp;
    /**
     * When false, back leaves the results or names view instead of closing the activity.
     */
    private boolean onHomeScreen = true;
    /**
     * Mirrors the repository for the current formattedName; toggleFavorite flips it only after the
     * repository reports success.
     */
    private boolean isFavorite = false;
    /**
     * Set when an interstitial finishes loading, and cleared once it is shown or fails to load.
     * The close, edit and back handlers check it to choose between showing the ad and resetting.
     */
    InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Every editor action returns true, so the event is consumed. Only the GO action starts a
     * search; other actions just store the trimmed text in nickname.
     */
    private boolean onNicknameSubmit(TextView v, int actionId, KeyEvent event) {
        nickname = nicknameInput.getText().toString().trim();
        if (EditorInfo.IME_ACTION_GO == actionId) {
            searchNickname(nickname);
        }
        return true;
    }

    /**
     * The worker thread only posts a message to a main-looper Handler, so the AdView is built on
     * the UI thread. screenWidthDp must already be set by initViews; for example 392.7 dp is cast
     * to 392 for the adaptive size.
     */
    private void loadBannerAd() {
        new Thread() {
            public void run() {
                @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) screenWidthDp);
                        bannerAd = new AdView(context);
                        bannerAd.setAdSize(adSize);
                        bannerAd.setAdUnitId(getString(R.string.mainBanner));
                        // Removing earlier children keeps a single banner in the frame if this
                        // runs again.
                        mainFrameAds.removeAllViews();
                        mainFrameAds.addView(bannerAd);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        bannerAd.loadAd(adRequest);
                        bannerAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                            }
                        });
                    }
                };
                handler.obtainMessage(0, "").sendToTarget();
            }
        }.start();
    }

    /**
     * Needs a chosen format: with formattedName empty it only shows a prompt. Saving stores the
     * format id, the raw nickname and the formatted string. The heart icon and isFavorite change
     * only when the repository call succeeds.
     */
    private void toggleFavorite() {
        if (!formattedName.isEmpty()) {
            boolean success = false;

            if (isFavorite) {
                success = nameRepository.removeFavorite(formattedName);

                if (success) {
                    isFavorite = !isFavorite;
                    showSnackbar(getString(R.string.nickname_removed));
                    favButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fav_24));
                }
            } else {
                success = nameRepository.saveFavorite(formatId, nickname, formattedName);

                if (success) {
                    isFavorite = !isFavorite;
                    showSnackbar(getString(R.string.nickname_saved));
                    favButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fav_full_24));
                }
            }
        } else {
            showSnackbar(getString(R.string.choose_a_format_first));
        }
    }

    /**
     * Uses the compact mode on Android N and later and the one-argument overload before that. If
     * parsing throws, result stays null and String.valueOf yields the text "null".
     */
    public static String htmlToText(String text) {
        Spanned result = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                result = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
            } else {
                result = Html.fromHtml(text);
            }
        } catch (Exception e) {
            Log.e("ERROR", "HTML ERROR: " + e);
        }
        return String.valueOf(result);
    }

    private void setupListeners() {
        // loadNames indexes this array with category minus one, so category 1 maps to the male
        // list title and 2 to the female one.
        categoryNameIds = new int[]{R.string.male_names, R.string.female_names};

        randomNameButton.setOnClickListener(this::onRandomNameClick);
        randomFormatButton.setOnClickListener(this::onRandomFormatClick);
        menuInfoView.setOnClickListener(this::onInfoClick);
        closeButton.setOnClickListener(this::onCloseClick);
        closeNamesButton.setOnClickListener(this::onCloseNamesClick);
        editButton.setOnClickListener(this::onEditClick);
        copyButton.setOnClickListener(this::onCopyClick);
        favButton.setOnClickListener(this::onFavClick);
        createButton.setOnClickListener(this::onCreateClick);

        nicknameInput.setOnEditorActionListener((v, actionId, event) -> onNicknameSubmit(v, actionId, event));

        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the create button while the field is empty; INVISIBLE keeps its layout
                // space, unlike GONE.
                if (s.length() > 0) {
                    createButton.setVisibility(View.VISIBLE);
                } else {
                    createButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Builds the home grid after the listeners, using the same ActionListener callback.
        setupMenu();
    }

    /**
     * Clears the selection and both adapters, then shows only the home view. It is the common exit
     * from results and names, called directly or from the interstitial callbacks.
     */
    private void resetToHome() {
        onHomeScreen = true;
        formatId = 0;
        formattedHtml = "";
        formattedName = "";
        nickname = "";
        if (formatAdapter != null) formatAdapter.clear();
        if (favAdapter != null) favAdapter.clear();

        contentMainView.setVisibility(View.VISIBLE);
        contentListView.setVisibility(View.GONE);
        contentNamesView.setVisibility(View.GONE);
    }

    /**
     * An empty nickname only shows a prompt. Otherwise the heart is reset to the outline icon,
     * both labels show the raw nickname until a format is picked, and the results view replaces
     * the others.
     */
    private void searchNickname(String nick) {
        if (nick.length() > 0) { // Valid nickname

            nickname = nick;
            onHomeScreen = false;
            showProgress();
            favButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fav_24));
            formattedNicknameView.setText(nick);
            originalNicknameView.setText(nick);

            contentMainView.setVisibility(View.GONE);
            contentNamesView.setVisibility(View.GONE);
            contentListView.setVisibility(View.VISIBLE);

            hideKeyboard(nicknameInput);

            // Accents are removed before the format lookup, so "José" becomes "Jose".
            String strippedNick = stripAccents(nick);

            // The format load dismisses the progress dialog opened above, and the interstitial
            // request starts alongside it.
            loadFormatNicks(strippedNick);
            loadInterstitial();
        } else {
            showSnackbar(getString(R.string.enter_a_nickname));
        }
    }

    /**
     * Opens the names view titled for favorites and reads them off the UI thread. The adapter gets
     * mode 93, so a tap in this list copies the text through onItemClick.
     */
    private void showFavorites() {
        onHomeScreen = false;
        showProgress();
        namesTitleView.setText(R.string.fav_names);
        contentNamesView.setVisibility(View.VISIBLE);
        contentMainView.setVisibility(View.GONE);
        contentListView.setVisibility(View.GONE);
        final RecyclerView namesList = findViewById(R.id.rv_names);
        namesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        new Thread() {
            public void run() {
                favAdapter = new ItemAdapter(nameRepository.getFavorites(), context, actionListener, 93);

                // The adapter is attached and the dialog dismissed back on the UI thread, since
                // this worker must not touch views.
                runOnUiThread(() -> applyAdapter(namesList));
            }

            private void applyAdapter(RecyclerView rv) {
                rv.setAdapter(favAdapter);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.start();
    }
    /**
     * The action label has a null listener, so tapping it only dismisses the bar.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(snackbarContainer, msg, Snackbar.LENGTH_LONG);

        snackbar.setBackgroundTint(Color.parseColor("#fdd736"));
        snackbar.setTextColor(Color.parseColor("#202020"));
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, which the regex then
     * deletes. Characters without such a decomposition pass through unchanged.
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    /**
     * An empty string copies nothing and asks the user to choose a format; otherwise the text goes
     * on the clipboard as a plain-text clip.
     */
    private void copyToClipboard(String str) {
        int resultMsg;

        if (!str.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("Copied", str);
            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);
            resultMsg = R.string.copied;
        } else {
            resultMsg = R.string.choose_a_format_first;
        }
        showSnackbar(getString(resultMsg));

    }

    // Upper case letters map to 1..26, lower case letters to 27..52
    public static int letterOffset(char c) {
        // Worked values: 'A' gives 1, 'Z' gives 26, 'a' gives 27 and 'z' gives 52. Any other
        // character returns its char code plus 5.
        if (Character.isUpperCase(c)) {
            return c - 'A' + 1;
        } else if (Character.isLowerCase(c)) {
            return c - 'a' + 27;
        } else {
            return c + 5;
        }
    }

    /**
     * Replaces each character of name with one comma-separated field of formatData, the field at
     * letterOffset minus one. A whitespace character makes the Scanner report no token, so a space
     * is appended instead. For "Ab", 'A' takes field 0 and 'b' takes field 27, and an index past
     * the last field yields an empty string.
     */
    public static String applyFormat(String name, String formatData) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); ++i) {
            char letter = name.charAt(i);
            Scanner s = new Scanner(String.valueOf(letter));
            if (s.hasNext()) {
                s.next();
                String field = getCsvItem(letterOffset(letter) - 1, formatData);
                result.append(field);
            } else {
                result.append(" ");
            }
        }
        return String.valueOf(result);
    }

    /**
     * Picks one loaded format at random, applies it to the accent-stripped nickname, and refreshes
     * the label and heart icon. While formats is null nothing changes.
     */
    private void applyRandomFormat() {
        if (formats != null) {
            Random rn = new Random();
            int max = formats.size();
            int randomNumber = rn.nextInt(max);
            String randomFormat = formats.get(randomNumber).getFormat();
            formatId = formats.get(randomNumber).getId();
            formattedName = applyFormat(stripAccents(nickname), randomFormat);
            formattedHtml = htmlToText(formattedName);
            formattedNicknameView.setText(formattedHtml);

            updateFavIcon(formattedName);
        }
    }

    /**
     * Splits on every comma, so no field can itself contain a comma. String.split drops trailing
     * empty fields, and the bounds check turns such indexes into "".
     */
    public static String getCsvItem(int index, String strLine) {
        String[] split = strLine.split(",");
        return (index >= split.length) ? "" : split[index];
    }

    /**
     * Index 91 selects the format asset, and any other index selects the names asset. Lines are
     * joined without separators. An IOException returns null, and callers pass the result through
     * Objects.requireNonNull.
     */
    static String readJsonAsset(Context context, int dataTypeIndex) {
        String fileName;
        if (dataTypeIndex == 91) {
            fileName = "unicode.json";
        } else {
            fileName = "nm_all.json";
        }
        StringBuilder buf = new StringBuilder();
        try {

            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(inputStream));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return buf.toString();
    }

    /**
     * Builds a five-slot name that alternates consonant and vowel groups, starting with either.
     * The last slot takes an ending consonant when the slot before it was a vowel, and the first
     * letter is upper-cased.
     */
    private void generateRandomName() {

        String[] VOWELS_FIRST = {"a", "e", "o", "y"};
        String[] CONSONANTS_FIRST = {"b", "ch", "d", "g", "gh", "h", "j", "l", "m", "n", "p", "r", "s", "t", "th", "v", "w"};
        String[] VOWELS_GENERAL = {"a", "e", "ee", "i", "o", "oo", "u", "y"};
        String[] CONSONANTS_GENERAL = {"b", "ch", "d", "g", "gh", "h", "j", "l", "ll", "m", "mm", "n", "nn", "ng", "nh", "p", "pp", "r", "rt", "rd", "rg", "s", "st", "t", "th", "v", "w"};
        String[] CONSONANTS_END = {"b", "d", "g", "l", "m", "mm", "n", "nn", "ng", "p", "r", "rt", "rd", "rg", "s", "st", "t", "v", "w"};

        // Indexes for the first and final slots are drawn once up front, while the general indexes
        // are redrawn on each pass of the loop.
        boolean startsWithVowel = new Random().nextInt(2) == 0;
        int v1Index = new Random().nextInt(VOWELS_FIRST.length);
        int c1Index = new Random().nextInt(CONSONANTS_FIRST.length);
        int cEndIndex = new Random().nextInt(CONSONANTS_END.length);

        boolean lastWasConsonant = false;
        StringBuilder nickname = new StringBuilder();
        // Trace with a vowel start: "a", "ch", "ee", "st", then a vowel "o" because slot 3 was a
        // consonant, giving "Acheesto". Trace with a consonant start: "d", "a", "r", "i", then the
        // ending "st", giving "Darist".
        for (int i = 0; i < 5; i++) {
            int vI = new Random().nextInt(VOWELS_GENERAL.length);
            int cI = new Random().nextInt(CONSONANTS_GENERAL.length);

            if (i == 0) {
                if (startsWithVowel) {
                    nickname.append(VOWELS_FIRST[v1Index]);
                } else {
                    nickname.append(CONSONANTS_FIRST[c1Index]);
                    lastWasConsonant = true;
                }
            } else {
                if (i == 4 && !lastWasConsonant) {
                    nickname.append(CONSONANTS_END[cEndIndex]);
                } else {
                    if (lastWasConsonant) {
                        nickname.append(VOWELS_GENERAL[vI]);
                        lastWasConsonant = false;
                    } else {
                        nickname.append(CONSONANTS_GENERAL[cI]);
                        lastWasConsonant = true;
                    }
                }
            }
        }
        // Setting the field fires the TextWatcher, which shows the create button; nothing is
        // searched until the user submits.
        nicknameInput.setText(String.format(Locale.ENGLISH, "%s%s", nickname.substring(0, 1).toUpperCase(), nickname.substring(1, nickname.length())));
    }

    /**
     * Must run after setContentView so the view lookups succeed, and before loadBannerAd, which
     * reads context, screenWidthDp and mainFrameAds.
     */
    private void initViews() {
        context = this;
        actionListener = this;
        nameRepository = new NameRepository(this, this);
        displayMetrics = context.getResources().getDisplayMetrics();
        // Converts pixels to density-independent pixels: 1080 px at density 2.75 gives about 392.7
        // dp.
        screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;

        contentMainView = findViewById(R.id.content_main);
        contentListView = findViewById(R.id.content_list);
        contentNamesView = findViewById(R.id.content_names);

        ProgressBar progressBar = findViewById(R.id.progress);
        menuInfoView = findViewById(R.id.menu_info);
        closeButton = findViewById(R.id.btn_close);
        closeNamesButton = findViewById(R.id.btn_close_names);
        copyButton = findViewById(R.id.btn_copy);
        editButton = findViewById(R.id.btn_edit);
        favButton = findViewById(R.id.btn_fav);

        nicknameInput = findViewById(R.id.ipt_create_name);
        createButton = findViewById(R.id.btn_create);

        randomNameButton = findViewById(R.id.btn_random);
        randomFormatButton = findViewById(R.id.btn_random_format);
        formattedNicknameView = findViewById(R.id.formated_nickname_view);
        originalNicknameView = findViewById(R.id.original_nickname_view);

        namesTitleView = findViewById(R.id.names_title_page);

        snackbarContainer = findViewById(R.id.snackbar_place);
        mainFrameAds = findViewById(R.id.main_frame_ads);

        // Listeners are wired last because they reference the views found above.
        setupListeners();
    }

    /**
     * Uses the field's window token to close the soft keyboard shown for that window.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Reads the saved state from the repository so the heart matches the newly chosen formatted
     * nickname.
     */
    private void updateFavIcon(String formattedNick) {
        isFavorite = nameRepository.isFavorite(formattedNick);
        final Drawable icon;
        if (isFavorite) {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_fav_full_24);
        } else {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_fav_24);
        }
        favButton.setImageDrawable(icon);
    }

    /**
     * Uses the same main-looper handoff as the banner, so the ad load starts on the UI thread. On
     * success the ad is kept and its full-screen callback attached; on failure the field is
     * cleared.
     */
    private void loadInterstitial() {
        new Thread() {
            public void run() {
                @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {

                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(context, getString(R.string.adInterstitial1), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd iAd) {
                                interstitialAd = iAd;
                                showInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                interstitialAd = null;
                            }
                        });
                    }
                };
                handler.obtainMessage(0, "").sendToTarget();
            }
        }.start();
    }

    /**
     * Only attaches the callback; the close, edit and back handlers display the ad later.
     * Dismissal and a failure to show both return home. Clearing the field on display means each
     * loaded ad is shown at most once.
     */
    private void showInterstitialAd() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                resetToHome();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                resetToHome();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
            }
        });
    }

    /**
     * Dialog positions follow the item array in showMoreMenu: rate, more apps, contact, privacy.
     * Position 1 maps to code 3, which openMenuAction handles in its default branch.
     */
    private void onMoreMenuSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                openMenuAction(2);
                break;
            case 1:
                openMenuAction(3);
                break;
            case 2:
                openMenuAction(6);
                break;
            case 3:
                openMenuAction(5);
                break;
            default:
                break;
        }

    }

    private void onRandomNameClick(View v) {
        generateRandomName();
    }

    private void onRandomFormatClick(View v) {
        applyRandomFormat();
    }

    private void onInfoClick(View v) {
        showMoreMenu();
    }

    /**
     * Leaving the results view shows a loaded interstitial, whose callback then resets home;
     * without one it resets at once. onCloseNamesClick and onEditClick behave the same way.
     */
    private void onCloseClick(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            resetToHome();
        }
    }

    private void onCloseNamesClick(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            resetToHome();
        }
    }

    private void onEditClick(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            resetToHome();
        }
    }

    /**
     * Copies the text form held in formattedHtml, not formattedName.
     */
    private void onCopyClick(View v) {
        copyToClipboard(formattedHtml);
    }

    private void onFavClick(View v) {
        toggleFavorite();
    }

    /**
     * Trims before searching, so input made only of spaces counts as empty.
     */
    private void onCreateClick(View v) {
        nickname = nicknameInput.getText().toString().trim();
        searchNickname(nickname);
    }

    /**
     * Builds a non-cancelable dialog holding an indeterminate spinner; it stays up until a
     * loader's applyAdapter dismisses it.
     */
    public void showProgress() {

        progressDialog = new AlertDialog.Builder(context).create();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 20, 10, 20);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        // MULTIPLY blends the tint with the spinner drawable's own colors.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor("#fdd736"), PorterDuff.Mode.MULTIPLY);
        linearLayout.addView(progressBar);
        progressDialog.setView(linearLayout);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * A cancelable list dialog whose picks are routed through onMoreMenuSelected to openMenuAction
     * codes.
     */
    public void showMoreMenu() {
        AlertDialog.Builder choicesMenu = new AlertDialog.Builder(context);
        choicesMenu.setItems(
                new String[]{
                        getString(R.string.rate_us),
                        getString(R.string.more_apps),
                        getString(R.string.contact_us),
                        getString(R.string.privacy_policy),
                }, (dialog, which) -> onMoreMenuSelected(dialog, which));

        choicesMenu.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.cancel();
        });
        choicesMenu.setCancelable(true);
        choicesMenu.show();
    }

    /**
     * Code 6 opens a mail composer with a preset subject and recipient, 2 opens this app's store
     * page, and 5 opens the privacy page in a browser. Every other code opens a store search. If
     * no activity can handle a view intent, a toast shows the error.
     */
    public void openMenuAction(int menuAction) {
        switch (menuAction) {
            case 6://SEND FEEDBACK
                String subject = getString(R.string.app_name) + ": " + getString(R.string.eval_mail_subject);
                String[] emails = {"suporte@studio.example"};
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_EMAIL, emails);

                // Starts the chooser only when some app can handle mailto; otherwise nothing
                // happens.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, getString(R.string.tell_more_issues)));
                }
                break;
            case 2://RATE THIS APP
                try {
                    //Try to launch the market app
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    showToast("ERROR: " + e);
                }
                break;
            case 5://Privacy policy
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://www.studio.example/apps/privacidade/")));
                } catch (ActivityNotFoundException e) {
                    showToast("ERROR: " + e);
                }
                break;
            default: //MORE APPS
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
                } catch (ActivityNotFoundException e) {
                    showToast("ERROR: " + e);
                }
                break;
        }
    }

    /**
     * category must be 1 or 2 to index categoryNameIds. The names asset is parsed on a worker
     * thread, and the adapter is attached on the UI thread, which also closes the progress dialog.
     */
    public void loadNames(int category) {
        // Load names from the JSON asset and show names view
        final RecyclerView namesList = findViewById(R.id.rv_names);
        namesTitleView.setText(categoryNameIds[category - 1]);
        onHomeScreen = false;
        showProgress();
        contentMainView.setVisibility(View.GONE);
        contentListView.setVisibility(View.GONE);
        contentNamesView.setVisibility(View.VISIBLE);
        namesList.setLayoutManager(new LinearLayoutManager(context));

        new Thread() {
            public void run() {
                try {
                    List<NameItem> namesArray;
                    // Any index other than 91 makes readJsonAsset open the names asset; the same
                    // index is passed on to the adapter.
                    int dataTypeIndex = 0;
                    JSONObject obj = new JSONObject(Objects.requireNonNull(readJsonAsset(context, dataTypeIndex)));
                    namesArray = nameRepository.getNames(obj, category);
                    namesAdapter = new NamesAdapter(namesArray, dataTypeIndex, context, actionListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> applyAdapter(namesList));
            }

            private void applyAdapter(RecyclerView rv) {
                rv.setAdapter(namesAdapter);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.start();
    }

    public void showToast(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The parameter is the accent-stripped nickname from searchNickname. The format asset (index
     * 91) and this nickname go to the repository to build the format list. Its adapter uses mode
     * 91, so taps fall to the default branch of onItemClick.
     */
    public void loadFormatNicks(final String nickname) {
        final RecyclerView formatList = findViewById(R.id.rv_nicks_format);
        formatList.setLayoutManager(new LinearLayoutManager(context));
        new Thread() {
            public void run() {

                try {
                    int dataTypeIndex = 91;
                    JSONObject obj = new JSONObject(Objects.requireNonNull(readJsonAsset(context, dataTypeIndex)));
                    // applyRandomFormat reads formats on the UI thread and acts on it only after
                    // this assignment has happened.
                    formats = nameRepository.getFormats(obj, nickname);
                    formatAdapter = new ItemAdapter(formats, context, actionListener, dataTypeIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> applyAdapter(formatList));
            }

            private void applyAdapter(RecyclerView rv) {
                rv.setAdapter(formatAdapter);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.start();
    }

    /**
     * Four fixed tiles in a two-column grid; their ids 1 to 4 and the adapter mode 90 drive the
     * menu branch of onItemClick.
     */
    public void setupMenu() {
        List<FormatItem> listMenuItems = new ArrayList<>();
        listMenuItems.add(new FormatItem(1, getString(R.string.male_names), R.drawable.ic_menu_mnick_120));
        listMenuItems.add(new FormatItem(2, getString(R.string.female_names), R.drawable.ic_menu_fnick_120));
        listMenuItems.add(new FormatItem(3, getString(R.string.fav_names), R.drawable.ic_menu_fav_nick_120));
        listMenuItems.add(new FormatItem(4, getString(R.string.more_apps), R.drawable.ic_menu_more_apps_120));

        RecyclerView menuList = findViewById(R.id.rv_menu);
        menuList.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(context, 2));

        ItemAdapter menuAdapter = new ItemAdapter(listMenuItems, context, actionListener, 90);
        menuList.setAdapter(menuAdapter);
    }

    @Override
    public void onItemClick(int id, String originalNick, String formattedNick, String formattedHtml, int mode) {
        if (mode == 90) { // Menu Adapter
            if (id == 1 || id == 2) { // when click in male/female category
                loadNames(id);
            } else if (id == 3) {
                showFavorites();
            } else { // when click in more apps menu
                // Code 3 lands in openMenuAction's default branch, the store search.
                openMenuAction(3);
            }
        } else if (mode == 93) { // Favorites Adapter
            copyToClipboard(formattedHtml);
        } else if (mode == 92) {
            searchNickname(originalNick);
        } else { // when click in a formatted nick
            // update name view
            updateFavIcon(formattedNick);
            this.formatId = id;
            this.nickname = originalNick;
            this.formattedName = formattedNick;
            this.formattedHtml = formattedHtml;
            formattedNicknameView.setText(formattedHtml);
        }
    }

    @Override
    public void onBackPressed() {
        // Off the home screen, back behaves like the close buttons; on home it falls to the
        // default back handling.
        if (!onHomeScreen) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                resetToHome();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before initViews looks views up, and the
        // banner needs the width and frame that initViews sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        loadBannerAd();
    }
}
