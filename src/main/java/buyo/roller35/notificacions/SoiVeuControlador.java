package buyo.roller35.notificacions;

import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import buyo.roller35.R;
import buyo.roller35.principal.MainActivity;

import java.util.Locale;

//Classe:
public class SoiVeuControlador
                implements TextToSpeech.OnInitListener {

    //Atributs:
    private static TextToSpeech voz=null;
    /**
     * Plays the start sound and is released in onDestroy.
     */
    private static MediaPlayer reproductor=null;
    private static Bundle params=null;
    private static SoundPool soundPool=null;
    /**
     * Sound ids in load order: 0 vmax, 1 agut, 2 sortida. The play methods index this table
     * directly.
     */
    private static int[] taulaIdSons;

    //Constructors:
    public SoiVeuControlador() {
        //Inicialitzem variables:
        voz=new TextToSpeech(MainActivity.activity, this);
        reproductor=MediaPlayer.create(MainActivity.activity, R.raw.inici);
        reproductor.start();
        params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);

        //Carregem lista amb els sons estandar:
        taulaIdSons = new int[3];
        // Beeps go through SoundPool with alarm usage, while speech goes to STREAM_MUSIC through
        // params.
        AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Up to 6 SoundPool sounds can play at the same time.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttrib)
                .setMaxStreams(6)
                .build();
        //Carreguem els sons en el numero que s'ha definit anteriorment i ho fem per lectura en memoria:
        taulaIdSons[0] = soundPool.load(MainActivity.activity, R.raw.vmax, 1);
        taulaIdSons[1] = soundPool.load(MainActivity.activity, R.raw.agut, 1);
        taulaIdSons[2] = soundPool.load(MainActivity.activity, R.raw.sortida, 1);
    }

    //Capses:
    //Notifica amb so ritme sortida:
    public static void notificaSortida() {
        //sound, leftVol, rightVol, priority, loop, rate
        soundPool.play(taulaIdSons[2], 1.0f, 1.0f, 1, 0, 1.0f);
    }

    //Notifica ritme de tram:
    public static void notificaRitme(String missatge) {
        // voz is null until the constructor runs, and calls made before that are skipped.
        if (voz!=null) {
            if (voz.isSpeaking()) {voz.stop();}
            //L'ordre del parametre:
            // Cadena + mode + parametros + cadena que identifica l'enunciat
            soundPool.play(taulaIdSons[1], 1.0f, 1.0f, 1, 0, 1.0f);
            // QUEUE_FLUSH discards queued speech so the pace message is spoken at once. The beep
            // above plays through SoundPool alongside it.
            voz.speak(missatge, TextToSpeech.QUEUE_FLUSH, params, "ritme");
        }
    }

    //Vmax, velocitat maxima actual:
    public static void cantaBongVmax() {
        //sound, leftVol, rightVol, priority, loop, rate
        soundPool.play(taulaIdSons[0], 1.0f, 1.0f, 1, 0, 2.0f);
    }

    //Notifica oral rapida, de forma que no s'acumulin notificacions:
    public static void notificaJa(String missatge) {
        // Speaks only when idle, so speed updates never pile up. A message that arrives while voz
        // is speaking is dropped.
        if (voz!=null) {
            //Efectuem lectura de enunciat, si voz no parla:
            if (!voz.isSpeaking()) {
                //L'ordre del parametre:
                // Cadena + mode + parametros + cadena que identifica l'enunciat
                voz.speak(missatge, TextToSpeech.QUEUE_FLUSH, params, "notifica");
            }
        }
    }

    //Notifica oral generalista (String i ID):
    public static void notifica(String missatge) {
        // QUEUE_ADD appends, so these messages wait behind whatever is already queued.
        if (voz!=null) {voz.speak(missatge, TextToSpeech.QUEUE_ADD, params, "notifica");}
    }
    /**
     * missatge is a string resource id, resolved through the activity's resources.
     */
    public static void notifica(int missatge) {
        if (voz!=null) {
            Resources res = MainActivity.activity.getResources();
            String msg = res.getString(missatge);
            voz.speak(msg, TextToSpeech.QUEUE_ADD, params, "notifica");
        }
    }

    //Notifica clic:
    public static void cantaTo(int idTo) {
        //Atributs:
        ToneGenerator toneGen = null;
        int durada;

        //Efectuem so:
        toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        // The calling thread blocks for the 200 ms tone.
        toneGen.startTone(idTo);
        durada=200; //1 seg es 1000
        try {Thread.sleep(durada);} catch (InterruptedException e) {e.printStackTrace();}
        toneGen.stopTone();
        toneGen.release();
    }

    //Destructor:
    public static void onDestroy() {

        //Esperem que acabi de parlar
        while (voz!=null && voz.isSpeaking()) {
            try {Thread.sleep(50);} catch (InterruptedException e) {break;}
        }

        //Parem i destruim l'objecte de voz
        if (voz!=null) {
            // After shutdown voz is set to null, so later notifications are skipped instead of
            // reaching a dead engine.
            voz.shutdown();
            voz=null;
        }

        //Alliberem el reproductor:
        if (reproductor!=null) {
            reproductor.release();
            reproductor=null;
        }
        // The sounds are released but the pool is kept, so a late beep plays nothing.
        if (soundPool!=null) soundPool.release();
    }

    /**
     * Sets the device locale. Pitch is raised only when that language has data and is supported.
     */
    @Override
    public void onInit(int status) {

        //Inicialitzem:
        if (status == TextToSpeech.SUCCESS) {

            //Inicialitzem llenguatge, d'acord amb sistema:
            int result = voz.setLanguage(Locale.getDefault());
            //Unicament si hi ha dades de l'idioma i l'idioma esta suportat:
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                voz.setPitch(1.2f);
            }
        }
    }

} //Fi Classe
