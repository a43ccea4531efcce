/*
 * Drives AdvertisementActivity under Robolectric through the creation of a classified ad. Each
 * test launches the screen through AppHost and reads whichever fragment sits in R.id.container. It
 * then taps views and lets AppHost.settle run the posted work before it checks the next fragment.
 * ApiStandIn is started once for the whole class and keeps every order it stored, so tests compare
 * the count before and after an upload rather than an absolute number. Login and the print
 * counters go through the SharedPreferencesRepository of the App component. Photos are fed in by
 * answering the activity's camera or gallery intent with a generated JPEG that carries a chosen
 * EXIF orientation.
 */
package de.dorderia.nwzkompakt.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementActivity;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.AdvertisementFormFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.PhotoAdapter;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.AdvertisementPreviewFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.quota.QuotaFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_error.UploadErrorFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_ok.UploadOkFragment;

/**
 * Creating a classified ad in AdvertisementActivity (started as the Maerkte section starts it) against the market API
 * stand-in: the form, photos, preview and upload, the print quota, and the error screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertisementJobsTest {

    /**
     * Preference key of the number of print ads used; two of them with a recent first print bring
     * up QuotaFragment instead of the form.
     */
    private static final String PRINTS_USED = "advertisement_number_of_prints_used";
    /**
     * Preference key of the time of the first print, in seconds since the epoch, as the tests
     * write it with currentTimeMillis / 1000.
     */
    private static final String FIRST_PRINT = "nwz_advertisement_timestamp_first_print_used";
    /**
     * Base URL returned by ApiStandIn.start; the uploaded image of an order is expected under it.
     */
    private static String api;

    @BeforeClass
    public static void startApi() {
        // Started once for all tests of the class, so orders stored by one test are still there in
        // the next.
        api = ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    @Test
    public void adWithACameraPhotoGoesThroughThePreviewToTheMarket() throws Exception {
        // Logging in first is what fills the e-mail and zip code into the form, as checked just
        // below.
        logInAsSubscriber();
        AdvertisementActivity ad = openAd();
        View form = top(ad).requireView();
        assertEquals("abonnent@newsapp.example", text(form, R.id.emailEditText));
        assertEquals("26122", text(form, R.id.addressEditTextPLZ));

        // Camera source, 800 by 600 with a 90-degree EXIF turn, so the app should end up with a
        // picture 600 wide and 800 high.
        addPhoto(ad, 0, 800, 600, ExifInterface.ORIENTATION_ROTATE_90);
        // The latest toast goes into the failure message, so a rejected photo shows why.
        assertEquals("photos; the app's last message: " + ShadowToast.getTextOfLatestToast(), 1, photos(ad).size());
        Bitmap photo = photos(ad).get(0);
        assertTrue("turned upright by its EXIF orientation", photo.getHeight() > photo.getWidth());

        // A dot as the decimal separator passes the form, while a comma is rejected in
        // emptyOrWrongFieldsShowTheirErrors.
        fill(ad, "26122", "12.50");
        ((CheckBox) form.findViewById(R.id.printCheckbox)).setChecked(true);
        // The first submit only shows the preview; nothing is sent yet.
        tap(ad, form.findViewById(R.id.submitButton));
        assertTrue(top(ad) instanceof AdvertisementPreviewFragment);
        List<String> preview = AppHost.visibleTexts(top(ad).requireView());
        assertTrue(preview.contains("Kategorie: Fahrzeuge - Fahrräder"));
        // The preview writes the entered 12.50 with a decimal comma and the euro sign.
        assertTrue(preview.contains("Preis: 12,50€ Festpreis"));

        // Taken before the upload because the list still holds orders from earlier tests in this
        // class.
        int before = ApiStandIn.storedOrders().size();
        // The preview's own submit button sends the order.
        tap(ad, top(ad).requireView().findViewById(R.id.submitButton));

        assertTrue(top(ad) instanceof UploadOkFragment);
        List<String> orders = ApiStandIn.storedOrders();
        assertEquals(before + 1, orders.size());
        // The newest stored order is the one just sent, read as JSON.
        JsonObject order = JsonParser.parseString(orders.get(orders.size() - 1)).getAsJsonObject();
        assertEquals(3011, order.get("sectionId").getAsInt());
        assertTrue(order.get("print").getAsBoolean());
        assertEquals("Fahrrad", order.getAsJsonObject("structuralData").get("title").getAsString());
        // The photo was uploaded before the order, which refers to it by a URL under the API's
        // base.
        assertTrue(order.getAsJsonObject("mainImage").get("url").getAsString().startsWith(api + "data/tmp_api_uploads/"));
        // The ticked print box counted one print against the quota.
        assertEquals(1, prefs().getSyncInteger(PRINTS_USED));
    }

    @Test
    public void thePreviewGetsThePhotosOfTheForm() throws Exception {
        logInAsSubscriber();
        AdvertisementActivity ad = openAd();
        addPhoto(ad, 1, 800, 600, ExifInterface.ORIENTATION_NORMAL);

        // An empty price still lets the form through to the preview.
        fill(ad, "26122", "");
        tap(ad, top(ad).requireView().findViewById(R.id.submitButton));

        assertTrue(top(ad) instanceof AdvertisementPreviewFragment);
        // The form hands its photos to the preview as content URIs in the fragment arguments under
        // this key.
        List<String> images = top(ad).requireArguments().getStringArrayList("bundle_extra_images");
        assertEquals(1, images.size());
        // The URI is the one addPhoto registered for the picked gallery file.
        assertTrue(images.get(0).startsWith("content://media/external/images/media/"));
    }

    @Test
    public void aRecreatedAdScreenShowsItsFormOnce() throws Exception {
        // Built directly instead of through AppHost.launch, because recreate needs the
        // ActivityController.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class);
        ActivityController<AdvertisementActivity> controller = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup();
        AppHost.settle(controller.get());

        // Recreation restores the fragment manager's state, and the count below fails if the
        // activity adds a second form fragment on top of the restored one.
        controller.recreate();
        AdvertisementActivity ad = controller.get();
        AppHost.settle(ad);

        assertTrue(top(ad) instanceof AdvertisementFormFragment);
        assertEquals(1, ad.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.container).count());
    }

    @Test
    public void emptyOrWrongFieldsShowTheirErrors() throws Exception {
        // Not logged in, so e-mail and zip code start empty and every required field is missing.
        AdvertisementActivity ad = openAd();
        View form = top(ad).requireView();

        // Submitting the empty form stays on the form and marks each missing field.
        tap(ad, form.findViewById(R.id.submitButton));
        assertTrue(top(ad) instanceof AdvertisementFormFragment);
        for (int layout : new int[]{R.id.adTitleTextInputLayout, R.id.descriptionTextInputLayout, R.id.emailInputLayout,
                R.id.addressInputLayout1}) {
            assertTrue(((TextInputLayout) form.findViewById(layout)).getError().length() > 0);
        }
        // The category spinner has no error text of its own; a visible overlay marks it instead.
        assertEquals(View.VISIBLE, form.findViewById(R.id.categorySpinnerOverlay).getVisibility());

        // a category without its sub-category, and a price with a decimal comma
        ((TextView) form.findViewById(R.id.priceEditText)).setText("12,50");
        ((Spinner) form.findViewById(R.id.categorySpinner)).setSelection(1);
        // Settled so the category choice takes effect before the tap.
        AppHost.settle(ad);
        tap(ad, form.findViewById(R.id.submitButton));
        // Category item 1 is chosen but no sub-category, and now that one is flagged.
        assertEquals(View.VISIBLE, form.findViewById(R.id.subCategorySpinnerOverlay).getVisibility());
        // A decimal comma is rejected here, although the preview shows prices with one.
        assertEquals("Preis ist nicht gültig", ((TextInputLayout) form.findViewById(R.id.priceTextInputLayout)).getError());
        assertTrue(top(ad) instanceof AdvertisementFormFragment);
    }

    @Test
    public void photosComeFromTheGalleryAfterThePermissionAndCanBeDeleted() throws Exception {
        // No permission is granted beforehand; addPhoto answers the gallery's permission request.
        AdvertisementActivity ad = openAd();

        addPhoto(ad, 1, 640, 480, ExifInterface.ORIENTATION_NORMAL);
        addPhoto(ad, 1, 800, 600, ExifInterface.ORIENTATION_NORMAL);
        assertEquals(2, photos(ad).size());
        // Photos are kept in the order they were added, so the 640-wide one comes first.
        assertEquals(640, photos(ad).get(0).getWidth());

        RecyclerView list = top(ad).requireView().findViewById(R.id.photoRecyclerView);
        // Deleting the first row removes the 640-wide photo and leaves the 800-wide one.
        tap(ad, list.getChildAt(0).findViewById(R.id.buttonDelete));
        assertEquals(1, photos(ad).size());
        assertEquals(800, photos(ad).get(0).getWidth());
    }

    @Test
    public void reachedQuotaOffersAnOnlineAdOrThePrintPageUntilTheIntervalEnds() throws Exception {
        // Two prints used and the first one just now: the quota is reached inside the interval.
        prefs().putIntegerSynchronously(PRINTS_USED, 2);
        prefs().putLongSynchronously(FIRST_PRINT, System.currentTimeMillis() / 1000);
        AdvertisementActivity ad = openAd();
        assertTrue(top(ad) instanceof QuotaFragment);

        // No settle is needed here, as the button only starts an outside activity, read back from
        // the shadow.
        ad.findViewById(R.id.quotaSubmitButton2).performClick();
        assertEquals("https://classifieds.example/Basisdaten/Preselect/3023", shadowOf(ad).getNextStartedActivity().getDataString());

        // Going on with an online-only ad opens the form with the print box disabled.
        tap(ad, ad.findViewById(R.id.quotaSubmitButton1));
        assertTrue(top(ad) instanceof AdvertisementFormFragment);
        assertFalse(top(ad).requireView().findViewById(R.id.printCheckbox).isEnabled());

        // 31 days later the interval (30 days at the stand-in) is over: the form again, with print
        prefs().putLongSynchronously(FIRST_PRINT, System.currentTimeMillis() / 1000 - 31L * 24 * 3600);
        // Opening the screen again after the interval resets the used prints to 0 and allows print
        // once more.
        ad = openAd();
        assertTrue(top(ad) instanceof AdvertisementFormFragment);
        assertTrue(top(ad).requireView().findViewById(R.id.printCheckbox).isEnabled());
        assertEquals(0, prefs().getSyncInteger(PRINTS_USED));
    }

    @Test
    public void orderTheMarketRefusesShowsTheErrorScreenWhichLeadsBackToThePreview() throws Exception {
        logInAsSubscriber();
        AdvertisementActivity ad = openAd();
        int before = ApiStandIn.storedOrders().size();

        // A three-digit zip code gets through the form, but the order fails, as the error screen
        // below shows.
        fill(ad, "261", "");
        tap(ad, top(ad).requireView().findViewById(R.id.submitButton));
        // The first tap opens the preview; the second sends the order.
        tap(ad, top(ad).requireView().findViewById(R.id.submitButton));

        assertTrue(top(ad) instanceof UploadErrorFragment);
        // Nothing was stored for the refused order.
        assertEquals(before, ApiStandIn.storedOrders().size());
        tap(ad, ad.findViewById(R.id.errorSubmitButton1));
        assertTrue(top(ad) instanceof AdvertisementPreviewFragment);
    }

    // helpers

    private static SharedPreferencesRepository prefs() {
        // The repository of the App component; the quota test shows that the activity's checks
        // read the values written here.
        return App.getComponent().getDataModule().getSharedPreferencesRepository();
    }

    private static void logInAsSubscriber() {
        prefs().putLoginUsernameSynchronously("abonnent@newsapp.example");
        prefs().putLoginPasswordSynchronously("Abo-Passwort1");
        // Blocks until the login's first result, so the session exists before the ad screen opens
        // and fills the e-mail and zip code from it.
        App.getComponent().getDataModule().getLoginFollowUseCase().login().toBlocking().first();
    }

    /** As MaerkteFragment.openCreateAdvertisement starts it. */
    private static AdvertisementActivity openAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // AppHost.launch returns the started activity, cast here to reach the ad screen's own
        // methods such as getCurrentPhotoPath.
        return (AdvertisementActivity) AppHost.launch(new Intent(context, AdvertisementActivity.class));
    }

    private static Fragment top(AdvertisementActivity ad) {
        // Each step of the flow replaces the fragment in R.id.container, so this is the screen now
        // shown.
        return ad.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void tap(Activity activity, View view) throws Exception {
        view.performClick();
        // The click runs its listener at once, but fragment changes and posted work only happen
        // once the looper is settled.
        AppHost.settle(activity);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<Bitmap> photos(AdvertisementActivity ad) {
        RecyclerView list = top(ad).requireView().findViewById(R.id.photoRecyclerView);
        // The adapter's bitmaps are the photos as the app decoded them, so their sizes show any
        // rotation.
        return ((PhotoAdapter) list.getAdapter()).getList();
    }

    /** Title, description, category "Fahrzeuge" / "Fahrräder", the zip code and price given, both terms. */
    private static void fill(AdvertisementActivity ad, String zip, String price) throws Exception {
        View form = top(ad).requireView();
        ((TextView) form.findViewById(R.id.adTitleEditText)).setText("Fahrrad");
        ((TextView) form.findViewById(R.id.descriptionEditText)).setText("Gut erhalten");
        ((TextView) form.findViewById(R.id.addressEditTextPLZ)).setText(zip);
        ((TextView) form.findViewById(R.id.addressEditTextOrt)).setText("Oldenburg");
        ((TextView) form.findViewById(R.id.priceEditText)).setText(price);
        ((Spinner) form.findViewById(R.id.categorySpinner)).setSelection(1);
        // Settled between the two spinners so the sub-category list can follow the chosen category
        // before its item 1 is selected.
        AppHost.settle(ad);
        ((Spinner) form.findViewById(R.id.subCategorySpinner)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.dataTermsCheckbox)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.generalTermsCheckbox)).setChecked(true);
        // Lets the selection and checkbox changes run before the caller taps submit.
        AppHost.settle(ad);
    }

    /**
     * Taps the photo button and picks the source (0 camera, 1 gallery). The camera app writes a JPEG of the given size
     * and EXIF orientation into the file it was handed; the gallery, once its permission is granted, answers with a
     * content URI of such a JPEG.
     */
    private static void addPhoto(AdvertisementActivity ad, int source, int width, int height, int orientation)
            throws Exception {
        // The photo button opens a dialog listing the sources, and the item at index source is
        // clicked next.
        tap(ad, top(ad).requireView().findViewById(R.id.photoButton));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, source);
        ShadowActivity shadow = shadowOf(ad);
        if (source == 0) {
            ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // Writes the picture into the file whose path the activity keeps for the camera, as a
            // camera app would.
            writeJpeg(new File(ad.getCurrentPhotoPath()), width, height, orientation);
            // The result carries no data; the activity has to take the photo from that file.
            shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        } else {
            String permission = Manifest.permission.READ_MEDIA_IMAGES;
            // Picking from the gallery first requests READ_MEDIA_IMAGES.
            assertEquals(permission, shadow.getLastRequestedPermission().requestedPermissions[0]);
            // Takes the earlier started intent off the queue so that the next one read is the
            // gallery pick.
            shadow.getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            // The grant is passed to the callback by hand, with the activity's own request code.
            ad.onRequestPermissionsResult(AdvertisementActivity.REQUEST_CODE_PERMISSION_GALLERY,
                    new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
            ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            // nanoTime keeps the file names apart when one test picks twice.
            File jpeg = new File(ad.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
            writeJpeg(jpeg, width, height, orientation);
            // The number in the URI comes from the file name's hash, so each picked file gets its
            // own URI.
            Uri picked = Uri.parse("content://media/external/images/media/" + jpeg.getName().hashCode());
            // Every read of the URI gets a new stream of the file's bytes.
            shadowOf(ad.getContentResolver()).registerInputStreamSupplier(picked, () -> {
                try {
                    return new FileInputStream(jpeg);
                } catch (IOException e) {
                    // The supplier cannot throw the checked IOException, so it is wrapped.
                    throw new UncheckedIOException(e);
                }
            });
            // The gallery answers with the picked URI as the intent's data.
            shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        }
        // Lets the activity decode and add the photo before the caller checks the list.
        AppHost.settle(ad);
    }

    private static void writeJpeg(File file, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One solid colour is enough for a valid JPEG of the requested size.
        bitmap.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Bitmap.compress writes no orientation tag, so ExifInterface adds it to the finished
        // file, and saveAttributes rewrites the file.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }
}
