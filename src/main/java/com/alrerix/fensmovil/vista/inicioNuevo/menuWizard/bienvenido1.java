/*
 * Shows one welcome page that plays a bundled video in place: the preview image and play control
 * give way to the VideoView plus close and enlarge controls, and come back when playback is
 * closed, handed off or the fragment pauses. Enlarging passes the current playback position to
 * VideoScreenActivity so the video can go on there. A separate WebView path can load an embedded
 * web video by id and later tear that WebView down.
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

public class bienvenido1 extends Fragment {
    private View rootView;
    private TextView btnReproducir;
    private RelativeLayout btnClose;
    /**
     * Assigned after the play listener is registered; that is fine because the listeners only run
     * after onCreateView has returned and every view has been found.
     */
    private RelativeLayout reziseVideo;
    private WebView webView;
    private VideoView video_view;
    private ImageView imageView;

    public bienvenido1() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bienvenido1, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        btnReproducir = (TextView) rootView.findViewById(R.id.btnReproducir);
        video_view = (VideoView) rootView.findViewById(R.id.video_view);

        // Loads the bundled video as a raw resource, through the id the build gives it.
        String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_movilpyme1;
        Uri uri = Uri.parse(path);
        // The media controller gives the user pause and seek controls over the video view.
        video_view.setMediaController(new MediaController(getActivity()));
        video_view.setVideoURI(uri);
        video_view.requestFocus();

        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play control stays in the layout as INVISIBLE, while the image is GONE and
                // gives its space to the video.
                btnReproducir.setVisibility(View.INVISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                reziseVideo.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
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
                // Read before pausing; the value is in milliseconds, so 12.5 seconds into the
                // video sends 12500.
                int position = video_view.getCurrentPosition();
                if (video_view.canPause()) {
                    video_view.pause();
                }

                Log.d("position::", "Value: " +position );


                // Opening the activity also pauses this fragment, and its onPause repeats the
                // reset done above.
                Intent intent = new Intent(getActivity(), VideoScreenActivity.class);
                intent.putExtra(VideoScreenActivity.POSITION, position);
                intent.putExtra(VideoScreenActivity.TIPO, VideoScreenActivity.VIDEO_1);
                startActivity(intent);
            }
        });

        btnClose = (RelativeLayout) rootView.findViewById(R.id.closeVideo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the enlarge control, but without handing playback to another
                // screen.
                btnClose.setVisibility(View.INVISIBLE);
                reziseVideo.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.INVISIBLE);
                if (video_view.canPause()) {
                    video_view.pause();
                }
            }
        });

        imageView = (ImageView)rootView.findViewById(R.id.imageView3);
        // A listener, even an empty one, makes the image clickable, so taps on it are consumed
        // instead of reaching views beneath it.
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
        // Puts the page back in its idle state whenever the fragment pauses, whether the app goes
        // to the background, the pager detaches the page or the full-screen activity opens.
        btnClose.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        btnReproducir.setVisibility(View.VISIBLE);
        reziseVideo.setVisibility(View.INVISIBLE);
        video_view.setVisibility(View.INVISIBLE);
        if (video_view.canPause()) {
            video_view.pause();
        }
    }

    @Override
    public void onStop() {
        // onStop, onDestroy and onDestroyView only log the step.
        super.onStop();
        Log.d("onPause:::::", "Stop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onPause:::::", "Destroy.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onPause:::::", "Destroy view.");
    }

    /**
     * The id goes into the embed URL as given; for example, id abc loads the embed path for abc
     * with autoplay=1 and vq=small. JavaScript and plugins are switched on first so the page loads
     * with them, and a WebChromeClient is set for browser features.
     */
    public void loadVideo(String id){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl("http://www.youtube.com/embed/"+id+"?autoplay=1&vq=small");
        webView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Clears the cache, disk files included, and the history before destroy; once destroyed the
     * WebView cannot be used again, so loadVideo must not follow this call.
     */
    public void closeVideoView(){
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }
}
