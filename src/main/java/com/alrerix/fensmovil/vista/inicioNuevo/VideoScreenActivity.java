/*
 * Plays one of the bundled welcome videos full screen with media controls. The TIPO extra picks
 * the raw resource through getVideo, and the resource is loaded through an android.resource URI
 * built from the package name. POSITION is the time to seek to before playback starts.
 */
package com.alrerix.fensmovil.vista.inicioNuevo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alrerix.fensmovil.R;

/**
 * Reproduce a pantalla completa el video de una página del wizard de bienvenida (bienvenido1-7),
 * desde la posición en que se pausó. Extras: TIPO (cuál video) y POSITION (milisegundos).
 */
public class VideoScreenActivity extends Activity {

    public static final String POSITION = "position";
    public static final String TIPO = "tipo";

    public static final int VIDEO_1 = 1;
    public static final int VIDEO_2 = 2;
    public static final int VIDEO_3 = 3;
    public static final int VIDEO_4 = 4;
    public static final int VIDEO_5 = 5;
    public static final int VIDEO_6_7 = 6;
    public static final int VIDEO_7 = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_screen);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + getVideo(getIntent().getIntExtra(TIPO, VIDEO_1))));
        // Seeking before start makes playback resume at POSITION; a missing extra gives 0, the
        // beginning.
        videoView.seekTo(getIntent().getIntExtra(POSITION, 0));
        videoView.start();
    }

    /** El video de cada página, el mismo que la página reproduce en línea. */
    static int getVideo(int tipo) {
        switch (tipo) {
            case VIDEO_2: return R.raw.video_movilpyme2;
            case VIDEO_3: return R.raw.video_movilpyme3;
            case VIDEO_4: return R.raw.video_movilpyme4;
            case VIDEO_5: return R.raw.video_movilpyme5;
            case VIDEO_6_7: return R.raw.video_movilpyme6;
            case VIDEO_7: return R.raw.video_movilpyme7;
            // Any value not listed, including VIDEO_1 and the default used for a missing TIPO,
            // falls back to the first video.
            default: return R.raw.video_movilpyme1;
        }
    }
}
