/*
 * Coordinates a recording session through one instance and static state: started and paused flags,
 * the SessioModel writing the file, an AsyncTask running NotificacionsControlador and an optional
 * SeriesControlador. iniciaSesio creates the file and starts notifications once write permission
 * is granted. pausarGravacio saves the file and pauses notifications and series, recuperarSessio
 * resumes them, and finalitzarSessio ends the series and closes the file. getDadesGps and
 * getDadesPulsometre build semicolon-separated fields from the GPS and heart-rate controllers,
 * with fixed fallback values when those aren't running.
 */
package buyo.roller35.sessio.controlador;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;

import androidx.core.app.ActivityCompat;

import buyo.roller35.R;
import buyo.roller35.gps.controlador.PosicioControlador;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.notificacions.NotificacionsControlador;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.pulsometre.PolsControlador;
import buyo.roller35.sessio.model.SessioModel;

public class SessioControlador {
   
   /****************************************************************************************/
   /****************************************************************************************/
   /****************************************************************************************/
   /* ATRIBUTOS ESTÁTICOS
    *
    * static - atributos de clase
    * ----------------------------------------------------------------------------------- */
   private static SessioControlador jo = null;
   
   /**
    * Null when no notification task is running; iniciaSesio starts one only then, and pause and
    * end cancel it and set it back to null.
    */
   private static AsyncTask<Void, Void, Void> tascaNotificacions = null;
   
   public static boolean gravacioIniciada;
   public static boolean gravacioPausada;
   
   public static SessioModel model = null;
   public static SeriesControlador sessioSeries = null;
   
   /**
    * Set only by setPermisEscriptura; while false iniciaSesio does nothing, and a refused request
    * leaves it false until setPermisEscriptura runs again with the permission granted.
    */
   private static boolean pucEscriure;
   
   /****************************************************************************************/
   /* CONSTRUCTOR
    *
    * ----------------------------------------------------------------------------------- */
   private SessioControlador() {
      // sessioSeries is static, so building the singleton also forgets any series controller left
      // from before.
      this.sessioSeries = null;
      setPermisEscriptura();
   }
   
   
   /****************************************************************************************/
   /****************************************************************************************/
   /****************************************************************************************/
   /* MÉTODOS ESTÁTICOS
    *
    * ----------------------------------------------------------------------------------- */
   public static SessioControlador creaInstancia() {
      if (jo == null) jo = new SessioControlador();
      return jo;
   }
   
   
   /****************************************************************************************/
   /* MÉTODOS PÚBLICOS
    *
    *
    * ----------------------------------------------------------------------------------- */
   public void creaInstanciaSeries() {
      // Reuses the existing series controller; SeriesControlador.finalitzaSessio sets this field
      // back to null, so the next call builds a new one and starts a fresh series session.
      if (sessioSeries == null) {
         sessioSeries = SeriesControlador.getInstancia();
      }
   }
   
   public static void setPermisEscriptura() {
      if (ActivityCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
         pucEscriure = true;
         // The recording flags are reset only when permission is already granted.
         gravacioIniciada = false;
         gravacioPausada = false;
      } else {
         pucEscriure = false;
         ActivityCompat.requestPermissions(MainActivity.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BD_App.PERMIS_ESCRIPTURA);
      }
   }
   
   public static void iniciaSesio() {
      // The gravacioIniciada check keeps a second call from creating another file while a
      // recording is running.
      if (pucEscriure && !gravacioIniciada) {
         model = SessioModel.crearInstancia();
         if (model != null) {
            // The result of creaArxiu becomes the started flag, so a file that can't be created
            // leaves the session stopped and announces the error.
            gravacioIniciada = model.creaArxiu();
            if (gravacioIniciada) {
               SoiVeuControlador.notifica(R.string.iniciant_sessio);
               if (tascaNotificacions == null) {
                  tascaNotificacions = new NotificacionsControlador().execute();
               }
            } else {
               SoiVeuControlador.notifica(R.string.error_en_crear_arxiu);
            }
         }
      }
   }
   
   public void pausarGravacio() {
      // Flags change first, then the file is saved; the series timer is paused only if it isn't
      // paused already.
      gravacioIniciada = false;
      gravacioPausada = true;
      SoiVeuControlador.notifica(R.string.pausa_sessio);
      model.desarArxiu();
      if (tascaNotificacions != null) {
         tascaNotificacions.cancel(true);
         tascaNotificacions = null;
      }
      if (sessioSeries != null && !sessioSeries.sessioPausada) {
         sessioSeries.pausarSessio();
      }
      Utils.printInfo(new Exception(), this.getClass().getSimpleName(), "");
   }
   
   public void recuperarSessio() {
      SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_HIGH_PBX_L);
      SoiVeuControlador.notifica(R.string.recuperar_sessio);
      // A new notification task is started on every resume, taking the place of the reference
      // cleared by pausarGravacio.
      tascaNotificacions = new NotificacionsControlador().execute();
      model.reanudarGravacio();
      gravacioIniciada = true;
      gravacioPausada = false;
      if (sessioSeries != null && sessioSeries.sessioPausada) {
         sessioSeries.recuperarSessio();
      }
   }
   
   public void finalitzarSessio() {
      if (sessioSeries != null && sessioSeries.sessioOk) {
         sessioSeries.finalitzaSessio();
      }
      if (gravacioIniciada) {
         gravacioPausada = false;
         // Both flags are cleared before finalitzarGravacio, so a later iniciaSesio can create a
         // new file.
         gravacioIniciada = false;
         model.finalitzarGravacio();
         if (tascaNotificacions != null) {
            tascaNotificacions.cancel(true);
            tascaNotificacions = null;
         }
         SoiVeuControlador.notifica(R.string.parar_sessio);
      }
   }
   
   
   /****************************************************************************************/
   /* MÉTODOS PÚBLICOS - DADES
    *
    * ----------------------------------------------------------------------------------- */
   /** @return DADES GPS */
   public static String getDadesGps() {
      // Writes one line of speed;longitude;latitude ending in CRLF. While stopped the speed is
      // written as 0.001 instead of the route speed; when no position session is running the whole
      // line is 0.001;0.0;0.0 followed by CRLF.
      StringBuilder s = new StringBuilder();
      if (MainActivity.posicioControlador != null && PosicioControlador.sessioOk) {
         if (PosicioControlador.recorregut.aturada.esticAturat) {
            s.append(0.001);
            s.append(";");
            s.append(PosicioControlador.model.getLongitud());
            s.append(";");
            s.append(PosicioControlador.model.getLatitud());
            s.append("\r\n");
         } else {
            s.append(PosicioControlador.recorregut.model.getVelocidad());
            s.append(";");
            s.append(PosicioControlador.model.getLongitud());
            s.append(";");
            s.append(PosicioControlador.model.getLatitud());
            s.append("\r\n");
         }
      } else {
         s.append("0.001;0.0;0.0\r\n");
      }
      return s.toString();
   }
   
   /** @return DADES PULSOMETRE */
   public static String getDadesPulsometre() {
      // Returns the current pulse followed by a semicolon, or 0; when no heart-rate controller or
      // session is active.
      if (MainActivity.polsControlador != null && PolsControlador.sessioOk) {
         return PolsControlador.model.getPols() + ";";
      } else {
         return "0;";
      }
   }
   
}
