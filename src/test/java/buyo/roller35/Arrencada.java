package buyo.roller35;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        File fitxer = desaImatge(pantalla, "target/pantalla-principal.png");
        System.out.println("Pantalla principal: " + fitxer.getAbsolutePath());
    }
}
