/*
 * Shows the second welcome page, which plays its own bundled video inside the page behind a
 * preview image and a play control. Playing swaps in the VideoView with close and enlarge
 * controls; closing, enlarging or the fragment pausing swaps the preview back. Enlarging opens
 * VideoScreenActivity with the current position and the VIDEO_2 type so playback goes on there. An
 * embedded web video can also be loaded into a WebView by id and destroyed afterwards.
 */
package com.alrerix.fensmovil.vista.inicioNuevo.menuWizard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.inicioNuevo.VideoScreenActivity;

public class bienvenido2 extends Fragment {
    private View rootView;
    private TextView btnReproducir;
    private RelativeLayout btnClose;
    /**
     * Found only after the play listener below is set up; that listener uses this field, which
     * works because clicks only arrive once onCreateView has finished.
     */
    private RelativeLayout reziseVideo;
    private WebView webView;
    private VideoView video_view;
    private ImageView imageView;
    public bienvenido2() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bienvenido2, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        btnReproducir = (TextView) rootView.findViewById(R.id.btnReproducir);
        video_view = (VideoView) rootView.findViewById(R.id.video_view);

        // Loads the bundled video as a raw resource, through the id the build gives it.
        String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_movilpyme2;
        Uri uri = Uri.parse(path);
        // The attached controller lets the user pause and seek inside the page.
        video_view.setMediaController(new MediaController(getActivity()));
        video_view.setVideoURI(uri);
        video_view.requestFocus();

        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image becomes GONE rather than INVISIBLE, so the video takes over its space.
                btnReproducir.setVisibility(View.INVISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                reziseVideo.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.VISIBLE);
                video_view.start();
            }
        });

        reziseVideo = (RelativeLayout) rootView.findViewById(R.id.reziseVideo);
        reziseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClose.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.INVISIBLE);
                reziseVideo.setVisibility(View.INVISIBLE);
                // Captured before the pause, in milliseconds; stopping at 1 minute 5 seconds sends
                // 65000 to the full-screen activity.
                int position = video_view.getCurrentPosition();
                if (video_view.canPause()) {
                    video_view.pause();
                }

                Log.d("position::", "Value: " +position );
                Log.d("tipoVIdeo::", "Value: " +VideoScreenActivity.VIDEO_2);
                // VIDEO_2 tells the full-screen activity which clip to play; starting it also
                // pauses this fragment, which runs the same reset again.
                Intent intent = new Intent(getActivity(), VideoScreenActivity.class);
                intent.putExtra(VideoScreenActivity.POSITION, position);
                intent.putExtra(VideoScreenActivity.TIPO, VideoScreenActivity.VIDEO_2);
                startActivity(intent);

            }
        });

        btnClose = (RelativeLayout) rootView.findViewById(R.id.closeVideo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the preview without opening any other screen.
                btnClose.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);
                reziseVideo.setVisibility(View.INVISIBLE);
                video_view.setVisibility(View.INVISIBLE);
                if (video_view.canPause()) {
                    video_view.pause();
                }
            }
        });

        imageView = (ImageView)rootView.findViewById(R.id.imageView3);
        // The empty listener still makes the image clickable, so taps on it are consumed instead
        // of reaching views beneath it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause:::::", "Se pause.");
        // Every pause, including when the pager detaches this page or the full-screen activity
        // opens, returns the page to the preview state so it never comes back mid-playback with
        // hidden controls.
        btnClose.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        btnReproducir.setVisibility(View.VISIBLE);
        reziseVideo.setVisibility(View.INVISIBLE);
        video_view.setVisibility(View.INVISIBLE);
        if (video_view.canPause()) {
            video_view.pause();
        }
    }

    /**
     * The given id is spliced unchanged into the embed URL, with autoplay and small-quality
     * parameters added; JavaScript and plugins are enabled before loading, and a WebChromeClient
     * is set for browser features.
     */
    public void loadVideo(String id){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl("http://www.youtube.com/embed/"+id+"?autoplay=1&vq=small");
        webView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Cache, disk files included, and history are cleared before destroy; afterwards the WebView
     * is finished, so loadVideo cannot be called again on it.
     */
    public void closeVideoView(){
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }
}
