/*
 * A settings screen that loads filter, time-limit and password choices from the "IDvalue"
 * SharedPreferences into its widgets and writes them all back when the user presses back. The
 * screen is locked behind the saved password or, if none is saved, a random multiplication
 * question; unlocking clears the time-limit state in AppState. Two BillingProcessor instances
 * handle a monthly subscription and a one-time product, and both onCreate and the purchase
 * callback set the "reklamsiz" flag in the same preferences. Purchases are gated by static ready
 * flags that onBillingInitialized sets, and a remote config fetch decides whether the promo button
 * is shown.
 */
package com.bravovel.ocuktube.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bravovel.ocuktube.AppState;
import com.bravovel.ocuktube.R;

import java.util.Random;

import timber.log.Timber;

/**
 * The activity is the handler for both processors, so every billing callback below serves the
 * subscription and the in-app product alike and cannot tell which processor raised it.
 */
public class SettingsActivity extends AppCompatActivity implements
        BillingProcessor.IBillingHandler {

    /**
     * Each checkbox mirrors one preference key: dinishow to "isdinishow", filterOo to
     * "group0value", filterOs to "group1value", englishFilter to "group2value", filter9os to
     * "group3value", langEduc to "group5value", each stored as 1 when checked and 0 when not.
     */
    private CheckBox dinishowCheckBox;
    private CheckBox filterOoCheckBox;
    private CheckBox filterOsCheckBox;
    private CheckBox filter9osCheckBox;
    private CheckBox timeLimitCheckBox;
    private CheckBox dinishowMainCheckBox;
    private EditText timeLimitInput;
    private CheckBox passwordOnEntryCheckBox;
    private CheckBox langEducCheckBox;
    private CheckBox englishFilterCheckBox;

    private BillingProcessor subscriptionProcessor;
    private BillingProcessor inAppProcessor;

    /**
     * Both flags start false and, in this class, are only ever set to true in
     * onBillingInitialized; being static, a true value outlives this activity instance for the
     * rest of the process.
     */
    public static boolean readyToPurchase=false;
    public static boolean readyToPurchaseInApp=false; //com.bravovel.ocuktube.reklamsiz

    private FirebaseRemoteConfig remoteConfig; //firebase remoteconfig
    /**
     * Used as the minimum fetch interval in seconds for remote config.
     */
    private long cacheExpiration;
    private Button promoButton;

    private boolean purchaseStarted = false; //set when a purchase starts; the next back press is then ignored

    /**
     * Each known code maps to a fixed English message shown by the toast at the end; code 1 shows
     * its own text and returns early, and any unlisted code, such as 9, falls to the default
     * message.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        String message;
        switch (errorCode) {
            case 2:
                message = "Billing service unavailable.";
                break;
            case 3:
                message = "Billing API version unavailable.";
                break;
            case 4:
                message = "The requested item is unavailable.";
                break;
            case 5:
                message = "Developer error: invalid arguments provided to the API.";
                break;
            case 6:
                message = "Fatal biling error.";
                break;
            case 7:
                message = "Item is already owned.";
                break;
            case 8:
                message = "Failed to consume this item since it has not yet been purchased.";
                break;
            case 1:
                Toast.makeText(this, "Kullanıcı tarafından iptal edildi", Toast.LENGTH_SHORT).show();
                return;
            default:
                message = "Unknown billing error";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Either product id sets the shared "reklamsiz" flag; any other id is ignored. The buy button
     * reads this flag only in onCreate, so its label changes the next time the screen is created.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {


        //Timber loglama
        Timber.d("timber onProductPurchased basladi");

        if(productId.equals("aylik_abonelik") || productId.equals("com.bravovel.ocuktube.reklamsiz")){

            Timber.d("timber onProductPurchased productId.equals(Constants.SKU_MONTHLY");

            SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("reklamsiz", true);
            editor.apply();
            Toast.makeText(this, getResources().getString(R.string.succesfullbuy), Toast.LENGTH_SHORT).show();


        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * The two loops only log and stop at their first match; they change no state. The ready flags
     * depend solely on isSubscribed and isPurchased.
     */
    @Override
    public void onBillingInitialized() {
        //Timber loglama
        Timber.d("timber onBillingInitialized basladi");

        //Abonelik aboneliginiz var mı diye kontrol
        for (String sku : subscriptionProcessor.listOwnedSubscriptions()) {
            Timber.d("timber ownedSku lari kontrol ediyor");
            if (sku.equals("aylik_abonelik")) {
                Timber.d("timber aboneliginiz devam etmektedir");
                break;
            }
        }

        if (subscriptionProcessor.isSubscribed("aylik_abonelik")) {
            Timber.d("timber aboneliginiz devam etmektedir");
        } else {
            readyToPurchase = true; //tekrar abone olabilir
            Timber.d("timber readyToPurchase degeri: %b", true);

        }


        //Uygulama ici urunler satinalindi mi kontrolu
        //com.bravovel.ocuktube.reklamsiz

        for (String sku : inAppProcessor.listOwnedProducts()) {
            Timber.d("timber ownedSkuInApp lari kontrol ediyor");
            if (sku.equals("com.bravovel.ocuktube.reklamsiz")) {
                Timber.d("timber aboneliginiz devam etmektedir");
                break;
            }
        }

        if (inAppProcessor.isPurchased("com.bravovel.ocuktube.reklamsiz")) {
            Timber.d("timber aboneliginiz devam etmektedir");
        } else {
            readyToPurchaseInApp = true; //tekrar abone olabilir
            Timber.d("timber readyToPurchase degeri: %b", true);

        }



    }

    /**
     * The availability check only shows a toast; subscribeMonthly runs either way and relies on
     * its own null and ready checks.
     */
    private void onBuyButtonClick(View view) {

        if (!BillingProcessor.isIabServiceAvailable(this)) {

            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
        subscribeMonthly();
    }

    /**
     * Setting the flag first makes the next back press return early instead of saving and leaving.
     * Only this promo path sets it; the subscription button does not.
     */
    private void onPromoButtonClick(View view) {
        purchaseStarted = true;

        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
        buyReklamsiz();
    }

    /**
     * The flag is set before the language screen starts, so it is already true while that screen
     * runs.
     */
    private void onChooseLangClick(View view) {
        AppState.languageChosen = true;
        startActivity(new Intent(this, ChooseLangActivity.class));
    }

    //Abonelik islemi
    private void subscribeMonthly() {
        //Timber loglama
        Timber.d("timber subscribeMonthly started");

        // Until onBillingInitialized has found no active subscription, a tap does nothing at all,
        // with no message.
        if (subscriptionProcessor != null && readyToPurchase) {
            //Timber loglama
            Timber.d("timber billingProcessor != null && readyToPurchase = true");

            subscriptionProcessor.subscribe(this, "aylik_abonelik");
        }
    }

    //reklamsiz satinalim islemi
    private void buyReklamsiz(){
        // Same gating as subscribeMonthly, using the in-app ready flag.
        if (inAppProcessor != null && readyToPurchaseInApp) {
            //Timber loglama
            Timber.d("timber billingProcessor != null && readyToPurchase = true");

            inAppProcessor.purchase(this, "com.bravovel.ocuktube.reklamsiz");
        }
    }

    @Override
    public void onDestroy() {
        if (subscriptionProcessor != null) subscriptionProcessor.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the default handling only when the subscription processor does not
        // claim it.
        if (!subscriptionProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * GONE removes the input from the layout entirely, so the rows below move up while the limit
     * is off.
     */
    private void onTimeLimitChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            timeLimitInput.setVisibility(View.VISIBLE);
        } else {
            timeLimitInput.setVisibility(View.GONE);
        }
    }

    /**
     * The main option is shown only while its parent checkbox is checked.
     */
    private void onDinishowChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            dinishowMainCheckBox.setVisibility(View.VISIBLE);
        } else {
            dinishowMainCheckBox.setVisibility(View.GONE);
        }
    }

    private void openPreventActivity(View view) {
        startActivity(new Intent(this, PreventActivity.class));
    }

    /**
     * On a failed fetch the promo button keeps its current visibility. On success the value comes
     * from the fetched config or, if absent, from the defaults set in setupRemoteConfig.
     */
    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            Timber.d("timber mFirebaseRemoteConfig task is successfull");


            if (remoteConfig.getBoolean("show_promo")) {
                promoButton.setVisibility(View.VISIBLE);
            }
            else{
                promoButton.setVisibility(View.GONE);
            }
        }
    }

    private void setupRemoteConfig(){
        remoteConfig = FirebaseRemoteConfig.getInstance();//firebase remote config
        // 3600 seconds is one hour; fetches within that interval reuse the cached values.
        cacheExpiration = 3600L; //1 saat

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setMinimumFetchIntervalInSeconds(cacheExpiration);
        FirebaseRemoteConfigSettings configSettings = builder.build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);



        // The listener is bound to this activity, so the callback is tied to its lifecycle rather
        // than running unscoped.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> onRemoteConfigFetched(task));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        String key = "YOUR_BASE64_LICENSE_KEY";
        subscriptionProcessor = new BillingProcessor(this, key, this);
        subscriptionProcessor.initialize();
        // This check runs right after initialize. On a positive result it sets "reklamsiz" and
        // shows the success toast every time the screen opens.
        if(subscriptionProcessor.isSubscribed("aylik_abonelik")){
            SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("reklamsiz", true);
            editor.apply();
            Toast.makeText(this, getResources().getString(R.string.succesfullbuy), Toast.LENGTH_SHORT).show();

        }


        // The same key and handler are reused, so this processor's callbacks arrive in the same
        // methods as the subscription's.
        inAppProcessor = new BillingProcessor(this, key, this);
        inAppProcessor.initialize();
        if(inAppProcessor.isPurchased("com.bravovel.ocuktube.reklamsiz")){
            SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("reklamsiz", true);
            editor.apply();
            Toast.makeText(this, getResources().getString(R.string.succesfullbuy), Toast.LENGTH_SHORT).show();

        }




        SharedPreferences prefs;
        dinishowCheckBox = findViewById(R.id.isdinishow);
        filterOoCheckBox = findViewById(R.id.filtreoo);
        filterOsCheckBox = findViewById(R.id.filtreos);
        filter9osCheckBox = findViewById(R.id.filtre9os);
        langEducCheckBox = findViewById(R.id.filtre_lang_educ);

        dinishowMainCheckBox = findViewById(R.id.isdiniMainshow);

        // The defaults are set before any listener is attached, so they trigger no visibility
        // changes. The stored values read below only ever turn a filter off, when they equal 0;
        // any other value leaves it checked.
        dinishowCheckBox.setChecked(true);
        dinishowMainCheckBox.setChecked(false);
        filterOoCheckBox.setChecked(true);
        filterOsCheckBox.setChecked(true);

        langEducCheckBox.setChecked(true);

        filter9osCheckBox.setChecked(true);

        timeLimitCheckBox = findViewById(R.id.suresiniri);
        timeLimitInput = findViewById(R.id.suresiniriet);

        passwordOnEntryCheckBox = findViewById(R.id.giristesifre);

        englishFilterCheckBox = findViewById(R.id.filtreen);

        englishFilterCheckBox.setChecked(true);

        // The promo button starts with its layout visibility until onRemoteConfigFetched changes
        // it.
        promoButton = findViewById(R.id.buybuttonOld);

        setupRemoteConfig(); //config okuma

        promoButton.setOnClickListener(view -> onPromoButtonClick(view));

        Button buyButton = findViewById(R.id.buybutton);

        buyButton.setOnClickListener(view -> onBuyButtonClick(view));

        //Dil secmek icin
        Button chooseLangButton = findViewById(R.id.chooselang);
        chooseLangButton.setOnClickListener(view -> onChooseLangClick(view));




        // The listeners are attached before the stored state is applied, so the setChecked calls
        // below also update visibility. For example, checking the time limit at 398 shows the
        // input through onTimeLimitChecked.
        timeLimitCheckBox.setOnCheckedChangeListener((button, isChecked) -> onTimeLimitChecked(button, isChecked));

        dinishowCheckBox.setOnCheckedChangeListener((button, isChecked) -> onDinishowChecked(button, isChecked));

        prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);


        String savedPassword = prefs.getString("password_ctapp", "");
        // The defaults mean no stored value leaves dinishow on, its main option off, every group
        // filter on and the time limit off (-1).
        int dinishowValue = prefs.getInt("isdinishow", 1);
        int showmaindini = prefs.getInt("isdinishowMain", 0);

        int group0value = prefs.getInt("group0value", 1);
        int group1value = prefs.getInt("group1value", 1);
        int group2value = prefs.getInt("group2value", 1);
        int group3value = prefs.getInt("group3value", 1);
        int group5value = prefs.getInt("group5value", 1);
        int remainingMinutes = prefs.getInt("kalandakika", -1);
        boolean passwordOnEntry = prefs.getBoolean("giristesifre", false);

        if(group0value==0) filterOoCheckBox.setChecked(false);
        if(group3value==0) filter9osCheckBox.setChecked(false);
        if(group1value==0) filterOsCheckBox.setChecked(false);
        if(group2value==0) englishFilterCheckBox.setChecked(false);
        if(group5value==0) langEducCheckBox.setChecked(false);

        if (dinishowValue == 0) {
            dinishowCheckBox.setChecked(false);
        }
        if (dinishowValue == 1) {
            dinishowCheckBox.setChecked(true);
            dinishowMainCheckBox.setVisibility(View.VISIBLE);

        }


        if (showmaindini == 1) {
            dinishowMainCheckBox.setChecked(true);

        }

        // Any stored value of 0 or more turns the limit on, but the field is filled from
        // AppState.remainingMinutes, not from the preference value read here.
        if (remainingMinutes >= 0) {
            timeLimitCheckBox.setChecked(true);
            timeLimitInput.setText(""+AppState.remainingMinutes);


        }

        // Only the subscription button is disabled and relabeled; the promo button is left as it
        // is.
        if(prefs.getBoolean("reklamsiz", false)){
            buyButton.setClickable(false);
            buyButton.setText(getResources().getString(R.string.zatenalindi));
        }


        passwordOnEntryCheckBox.setChecked(passwordOnEntry);

        // An empty string means no password. savePassword with an empty field and deletePassword
        // therefore both lead to the multiplication path.
        if (!savedPassword.isEmpty()) {
            LinearLayout sifrelayout = findViewById(R.id.sifrelayout);
            Button sifrebuton = findViewById(R.id.sifrebutton);
            EditText sifreinput = findViewById(R.id.sifreinput);

            TextView carpmabilgi = findViewById(R.id.carpmabilgi);
            TextView carpmasoru = findViewById(R.id.carpmasoru);
            carpmabilgi.setVisibility(View.GONE);
            carpmasoru.setVisibility(View.GONE);
            sifrelayout.setVisibility(View.VISIBLE);
            sifrebuton.setOnClickListener(view -> onPasswordSubmit(sifreinput, savedPassword,sifrelayout, view));
        } else {
            //no password saved: a simple multiplication question guards the settings instead
            LinearLayout sifrelayout = findViewById(R.id.sifrelayout);
            TextView carpmabilgi = findViewById(R.id.carpmabilgi);
            TextView carpmasoru = findViewById(R.id.carpmasoru);

            sifrelayout.setVisibility(View.VISIBLE);
            Button sifrebuton = findViewById(R.id.sifrebutton);
                EditText sifreinput = findViewById(R.id.sifreinput);
                // Each factor is in 1..6, so the answer is between 1 and 36. For example, "4 x 5 =
                // ?" expects "20".
                Random random = new Random();
                int num1 = random.nextInt(6) + 1;
                int num2 = 1 + random.nextInt(6);
                carpmasoru.setText("" + num1 +" x "+num2+" = ?");
                sifreinput.setHint("Cevap");
                sifrebuton.setOnClickListener(view -> onMultiplicationSubmit(sifreinput, num1, num2, sifrelayout, view));

        }

        // Opens PreventActivity without saving anything; the settings are written only in
        // onBackPressed.
        Button cizgifilm = findViewById(R.id.select_cizgifilm_engelleme);
        cizgifilm.setOnClickListener(view -> openPreventActivity(view));

        Button sifrekaydet = findViewById(R.id.sifrekaydet);
        TextView sifreKutu = findViewById(R.id.newsifre);
        // The preference object captured here is the same one read above. The text is stored
        // exactly as typed, spaces included.
        sifrekaydet.setOnClickListener(view -> savePassword(prefs, sifreKutu, view));


        Button sifresil = findViewById(R.id.sifresil);
        sifresil.setOnClickListener(view -> deletePassword(prefs, view));

    }

    /**
     * The comparison is exact and case-sensitive. On a match it hides the lock and the keyboard,
     * then clears the in-memory time limit and the finished flag; the stored "kalandakika" stays
     * unchanged until onBackPressed saves.
     */
    private void onPasswordSubmit(EditText sifreinput, String password, LinearLayout lockLayout, View view) {
        final String entered = sifreinput.getText().toString();

        if (entered.equals(password)) {

            lockLayout.setVisibility(View.GONE);


            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(sifreinput.getWindowToken(), 0);
            }
            sifreinput.setText("");
            AppState.timeFinished=false;
            AppState.remainingMinutes=-1;
        } else {
            Toast.makeText(SettingsActivity.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            sifreinput.setText("");
        }
    }

    private void onMultiplicationSubmit(EditText sifreinput, int num1, int num2, LinearLayout lockLayout, View view) {
        final String entered = sifreinput.getText().toString();
        // The answer must be the plain decimal product. With 4 x 5, "20" unlocks, while " 20" or
        // "020" is rejected, the field is cleared, and the same question stays.
        if (entered.equals("" + num1 * num2)) {
            lockLayout.setVisibility(View.GONE);


            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(sifreinput.getWindowToken(), 0);
            }
            sifreinput.setText("");
            AppState.timeFinished=false;
            AppState.remainingMinutes=-1;
        } else {
            Toast.makeText(SettingsActivity.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            sifreinput.setText("");

        }
    }

    private void savePassword(SharedPreferences prefs, TextView sifreKutu, View view) {
        SharedPreferences.Editor editor = prefs.edit();

        // Takes effect for the lock the next time this screen is created, since onCreate reads the
        // password only once.
        editor.putString("password_ctapp", sifreKutu.getText().toString());
        editor.apply();

        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.savedpassword), Toast.LENGTH_SHORT).show();


    }

    private void deletePassword(SharedPreferences prefs, View view) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writing an empty string rather than removing the key works because onCreate treats an
        // empty value as no password.
        editor.putString("password_ctapp", "");
        editor.apply();
        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.deletedpassword), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {
        // This swallows exactly one back press after a promo purchase starts, then resets, so the
        // following press saves and leaves.
        if(purchaseStarted){
            purchaseStarted = false;
            Timber.d("timber onBack de satinAlmaBasladi returndan onceki log");
            return;
        }

        SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // The main option is stored as 1 only while dinishow itself is on; turning dinishow off
        // stores 0 for both keys.
        boolean aktifmi = dinishowCheckBox.isChecked();
        if (aktifmi) {
            editor.putInt("isdinishow", 1);
            if (dinishowMainCheckBox.isChecked()) {
                editor.putInt("isdinishowMain", 1);
            } else {
                editor.putInt("isdinishowMain", 0);
            }
        } else {
            editor.putInt("isdinishow", 0);
            editor.putInt("isdinishowMain", 0);
        }

        if (filterOoCheckBox.isChecked()) editor.putInt("group0value", 1);
        else editor.putInt("group0value", 0);

        if (filter9osCheckBox.isChecked()) editor.putInt("group3value", 1);
        else editor.putInt("group3value", 0);

        if (langEducCheckBox.isChecked()) editor.putInt("group5value", 1);
        else editor.putInt("group5value", 0);

        if (englishFilterCheckBox.isChecked()) editor.putInt("group2value", 1);
        else editor.putInt("group2value", 0);

        if (filterOsCheckBox.isChecked()) editor.putInt("group1value", 1);
        else editor.putInt("group1value", 0);



        if (timeLimitCheckBox.isChecked()) {
            // Only up to nine digits are saved, a number that always fits an int.
            if (timeLimitInput.getText().toString().matches("\\d{1,9}")) {
                // If the box is checked but the text fails the pattern, for example when it is
                // empty or "abc", neither the preference nor AppState changes, so the previous
                // limit stays in force.
                editor.putInt("kalandakika", Integer.parseInt(timeLimitInput.getText().toString()));
                AppState.remainingMinutes = Integer.parseInt(timeLimitInput.getText().toString());
            }
        } else {
            // -1 is the value that onCreate reads as no limit.
            editor.putInt("kalandakika", -1);
            AppState.remainingMinutes=-1;
        }

        if (passwordOnEntryCheckBox.isChecked()) {
            editor.putBoolean("giristesifre", true);
        } else {
            editor.putBoolean("giristesifre", false);
        }



        editor.apply();
        // The timer flag is set on every save, even when the limit was just turned off.
        AppState.timerRunning=true;
        Timber.d("timber OnBack in sonu");
        // Called only after apply has queued all the writes; it then runs the default back
        // handling.
        super.onBackPressed();

    }
}
