/*
 * Lists the photo folder under the app's external files directory into a static array that
 * FotosAdaptador reads thumbnails from by position. carregaMiniaturasFotos must succeed before
 * getAdaptador, getUri or getMiniatura are used.
 */
package buyo.roller35.sessionsfetes.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;

import java.io.File;

public class FotosModel
{
    private static File[] llistaArxius = null;
    private static FotosAdaptador adaptador;

    public FotosModel() {}

    public boolean carregaMiniaturasFotos()
    {
        File pathFotos = new File(MainActivity.activity.getExternalFilesDir(Environment.MEDIA_MOUNTED), BD_App.NOM_CARPETA_FOTOS);
        llistaArxius = pathFotos.listFiles();

        // A missing folder (null) or an empty one gives a voice notice and returns false, and any
        // earlier adapter is kept.
        if (llistaArxius != null && llistaArxius.length > 0)
        {
            adaptador=new FotosAdaptador(llistaArxius.length);
            return true;
        }
        else
        {
            SoiVeuControlador.notifica(R.string.no_tenim_fotos);
            return false;
        }
    }

    public FotosAdaptador getAdaptador()
    {
        return adaptador;
    }

    public Uri getUri(int ajustPosicio)
    {
        // The index must lie between 0 and the file count minus one.
        return Uri.fromFile(llistaArxius[ajustPosicio]);
    }

    static Bitmap getMiniatura(int posicio)
    {
        String nomArxiu = llistaArxius[posicio].getAbsolutePath();
        if (nomArxiu.contains(BD_App.EXTENSIO_ARXIU_FOTO))
        {
            return creaMiniaturaFoto(nomArxiu);
        }
        else
        {
            return null;
        }
    }

    private static Bitmap creaMiniaturaFoto(String nomArxiu)
    {
        final float MIDA_MINIATURA = 256.0f;
        BitmapFactory.Options opcions = new BitmapFactory.Options();
        opcions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(nomArxiu,opcions);
        
        
        // The first pass read only the size. The sample size aims at a width of 256 px, so a 4000
        // px photo gives round(15.625) = 16, while a width under 128 px gives 0 and is decoded at
        // full size.
        opcions.inSampleSize = Math.round(opcions.outWidth / MIDA_MINIATURA);
        opcions.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(nomArxiu, opcions);
    }

}
