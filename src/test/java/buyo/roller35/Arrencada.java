package buyo.roller35;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): builds MainActivity in its host as the launcher does and saves a picture of
 * the main screen as target/pantalla-principal.png. Not a test; run it with -Dtest=Arrencada.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arrencada extends Amfitrio {
    @Test
    public void arrenca() throws Exception {
        View pantalla = iniciaApp().getWindow().getDecorView();
        idle();
        Bitmap imatge = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imatge));
        File fitxer = new File("target/pantalla-principal.png");
        try (FileOutputStream sortida = new FileOutputStream(fitxer)) {
            imatge.compress(Bitmap.CompressFormat.PNG, 100, sortida);
        }
        System.out.println("Pantalla principal: " + fitxer.getAbsolutePath());
    }
}
