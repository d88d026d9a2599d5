/*
 * Shows the sixth wizard page, which plays a bundled video in place or forwards it to
 * VideoScreenActivity from the current position. onCreateView inflates the layout, binds views to
 * fields and wires handlers that alternate between the idle state (image and play button) and the
 * playing state (video with close and resize controls). onPause and the handlers use fields that
 * onCreateView assigns, so the view must exist before they run. loadVideo and closeVideoView
 * independently load and release a WebView showing a YouTube embed.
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

import androidx.fragment.app.Fragment;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.inicioNuevo.VideoScreenActivity;

public class bienvenido6 extends Fragment {

    private View rootView;
    private WebView webView;
    private TextView btnReproducir;

    /**
     * Started by play and paused by close, resize and onPause; the page has no other player.
     */
    private VideoView video_view;
    /**
     * btnClose ends playback on this page, and reziseVideo moves it to the separate video screen.
     */
    private RelativeLayout btnClose, reziseVideo;
    private ImageView imageView;

    public bienvenido6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment manager attaches the returned view, hence attachToRoot is false.
        rootView = inflater.inflate(R.layout.fragment_bienvenido6, container, false);

        webView = rootView.findViewById(R.id.webView);
        btnReproducir = rootView.findViewById(R.id.btnReproducir);
        video_view = (VideoView) rootView.findViewById(R.id.video_view);

        // Video bundled as a raw resource
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_movilpyme6);
        // Needs an activity context, which is present because the fragment is attached while
        // creating its view.
        video_view.setMediaController(new MediaController(getActivity()));

        // Only assigns the source; playback waits for the play button.
        video_view.setVideoURI(uri);
        video_view.requestFocus();

        // Uses fields assigned further down, which works because a click cannot arrive until
        // onCreateView has finished.
        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReproducir.setVisibility(View.INVISIBLE);
                btnClose.setVisibility(View.VISIBLE);

                reziseVideo.setVisibility(View.VISIBLE);
                // GONE also removes the image from layout; every return to idle makes it VISIBLE
                // again.
                imageView.setVisibility(View.GONE);

                video_view.setVisibility(View.VISIBLE);
                // Continues from where it was paused, because nothing rewinds the video.
                video_view.start();
            }
        });

        reziseVideo = rootView.findViewById(R.id.reziseVideo);
        reziseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClose.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);

                video_view.setVisibility(View.INVISIBLE);
                reziseVideo.setVisibility(View.INVISIBLE);

                // Captured before pausing, in milliseconds. For example, 1 minute in gives 60000
                // as the POSITION extra so playback continues from there.
                int position = video_view.getCurrentPosition();

                if(video_view.canPause())
                {
                    video_view.pause();
                }

                Log.d("position::","Value: "+ position);

                Intent myIntent = new Intent(getActivity(), VideoScreenActivity.class);
                myIntent.putExtra(VideoScreenActivity.POSITION, position);
                // This page sends VIDEO_6_7 as the TIPO extra.
                myIntent.putExtra(VideoScreenActivity.TIPO, VideoScreenActivity.VIDEO_6_7);

                startActivity(myIntent);
            }
        });


        btnClose = rootView.findViewById(R.id.closeVideo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as onPause, triggered by the user; the position is kept for the next
                // play.
                btnClose.setVisibility(View.INVISIBLE);
                reziseVideo.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);

                video_view.setVisibility(View.INVISIBLE);

                // Calls pause() only if the player reports it can pause.
                if(video_view.canPause())
                {
                    video_view.pause();
                }
            }
        });

        imageView = rootView.findViewById(R.id.imageView3);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        // Also triggered when reziseVideo opens VideoScreenActivity, so the page shows its idle
        // state on return.
        super.onPause();

        Log.d("onPause:::::", "Se pause.");

        btnClose.setVisibility(View.INVISIBLE);
        reziseVideo.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        btnReproducir.setVisibility(View.VISIBLE);
        video_view.setVisibility(View.INVISIBLE);

        if(video_view.canPause())
        {
            video_view.pause();
        }
    }

    @Override
    public void onStop() {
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
        // Logs only, under the tag used by onPause, so the lifecycle reads as one trace.
        super.onDestroyView();

        Log.d("onPause:::::", "Destroy view.");
    }

    public void loadVideo(String stringUrl) {
        // Using WebView
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is turned on because the embedded player requires it.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl("http://www.youtube.com/embed/"
                + stringUrl
                + "?autoplay=1&vq=small");

        webView.setWebChromeClient(new WebChromeClient());
    }

    public void closeVideoView() {
        // These clear calls must come before destroy(), after which no WebView method, including
        // loadVideo, may be used.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }
}
