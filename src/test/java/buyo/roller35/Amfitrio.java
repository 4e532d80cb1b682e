package buyo.roller35;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import buyo.roller35.principal.MainActivity;
import buyo.roller35.pulsometre.Servei;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * What a phone gives and Robolectric does not by default: external storage mounted, media info for
 * MediaPlayer, the app's permissions granted, the GPS provider and the Bluetooth adapter on. The
 * app keeps its state in static fields, so each test starts with all of them cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Amfitrio {
    protected ActivityController<MainActivity> controlador;
    protected MainActivity activitat;

    @Before
    public void preparaAmfitrio() throws Exception {
        buidaEstatEstatic();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The system creates the app's own service when PolsControlador binds it.
        Servei servei = Robolectric.buildService(Servei.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Servei.class), servei.onBind(null));
    }

    /** Starts MainActivity as the launcher does: create, start, resume, visible. */
    protected MainActivity iniciaApp() {
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        activitat = controlador.get();
        return activitat;
    }

    @After
    public void tancaApp() throws Exception {
        if (controlador != null && !activitat.isDestroyed()) controlador.pause().stop().destroy();
        buidaEstatEstatic();
    }

    /** Sets every static, non-final field of the app's classes back to its default value. */
    private static void buidaEstatEstatic() throws Exception {
        Path arrel = Paths.get("target/classes");
        List<Path> classes;
        try (Stream<Path> s = Files.walk(arrel.resolve("buyo/roller35"))) {
            classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path p : classes) {
            String nom = arrel.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            if (nom.startsWith("buyo.roller35.R")) continue;
            Class<?> c = Class.forName(nom, false, Amfitrio.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                Object valor = f.get(null);
                if (valor instanceof AsyncTask) ((AsyncTask<?, ?, ?>) valor).cancel(true);
                if (valor instanceof Timer) ((Timer) valor).cancel();
                Class<?> t = f.getType();
                if (!t.isPrimitive()) f.set(null, null);
                else if (t == boolean.class) f.setBoolean(null, false);
                else if (t == float.class) f.setFloat(null, 0f);
                else if (t == double.class) f.setDouble(null, 0d);
                else if (t == long.class) f.setLong(null, 0L);
                else f.setInt(null, 0);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run, and draws the screen so that animations such as the drawer's settle. */
    protected void passa(long millis) {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis / 4));
            View pantalla = activitat.getWindow().getDecorView();
            pantalla.draw(new Canvas(Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Every text the speech engine was asked to say. */
    protected static List<String> parlat() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? new ArrayList<>() : new ArrayList<>(shadowOf(tts).getSpokenTextList());
    }

    protected String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Chooses an item of the drawer's menu, as a tap on it does. */
    protected void triaCalaix(int idItem) {
        ((NavigationView) activitat.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(idItem, 0);
        idle();
    }

    /** The text a TextView of the main screen shows. */
    protected String textDe(int idVista) {
        return ((TextView) activitat.findViewById(idVista)).getText().toString();
    }

    /** Draws a view as it is on screen and saves it as a PNG file. */
    protected static File desaImatge(View vista, String fitxer) throws Exception {
        Bitmap imatge = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imatge));
        File desti = new File(fitxer);
        try (FileOutputStream sortida = new FileOutputStream(desti)) {
            imatge.compress(Bitmap.CompressFormat.PNG, 100, sortida);
        }
        return desti;
    }

    /** Waits, running the main looper, until the condition holds or the time runs out. */
    protected static boolean espera(BooleanSupplier condicio, long millis) throws InterruptedException {
        long fi = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < fi) {
            idle();
            if (condicio.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        idle();
        return condicio.getAsBoolean();
    }

    protected static boolean esperaParlat(String text, long millis) throws InterruptedException {
        return espera(() -> parlat().contains(text), millis);
    }
}
