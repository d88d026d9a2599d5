/*
 * Shows the fourth wizard page, which plays a bundled video inside the page or passes it to
 * VideoScreenActivity at the current playback position. onCreateView inflates the layout, stores
 * the views in fields and attaches click handlers. These toggle between an idle state (image and
 * play button) and a playing state (video plus close and resize controls). onPause and the
 * handlers depend on those fields, so they assume onCreateView has already run. A second,
 * independent path loads a YouTube embed into a WebView through loadVideo and tears it down with
 * closeVideoView.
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

public class bienvenido4 extends Fragment {

    private View rootView;
    private WebView webView;
    private TextView btnReproducir;

    /**
     * Shared by the play, close and resize handlers and by onPause; it is the only player this
     * fragment starts.
     */
    private VideoView video_view;
    /**
     * Both are clickable containers: btnClose stops in place, and reziseVideo opens the separate
     * video screen.
     */
    private RelativeLayout btnClose, reziseVideo;
    private ImageView imageView;

    public bienvenido4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the fragment manager attaches the
        // view.
        rootView = inflater.inflate(R.layout.fragment_bienvenido4, container, false);

        webView = rootView.findViewById(R.id.webView);
        btnReproducir = rootView.findViewById(R.id.btnReproducir);
        video_view = (VideoView) rootView.findViewById(R.id.video_view);

        // Video bundled as a raw resource
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_movilpyme4);
        // The controller needs an activity context, which exists here because the fragment is
        // attached while its view is created.
        video_view.setMediaController(new MediaController(getActivity()));

        // Loading the URI does not start playback; the play handler calls start() later.
        video_view.setVideoURI(uri);
        video_view.requestFocus();

        // Fields used inside are assigned below in this method, which is fine because the click
        // fires only after onCreateView has returned.
        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReproducir.setVisibility(View.INVISIBLE);
                btnClose.setVisibility(View.VISIBLE);

                reziseVideo.setVisibility(View.VISIBLE);
                // GONE frees the image's layout space; the idle-state paths restore it to VISIBLE.
                imageView.setVisibility(View.GONE);

                video_view.setVisibility(View.VISIBLE);
                // Resumes from the paused position if the video was stopped earlier, since no code
                // rewinds it.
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

                // Taken before pause() so the handoff carries the exact spot, in milliseconds. For
                // example, 3 seconds in gives 3000 as the POSITION extra.
                int position = video_view.getCurrentPosition();

                if(video_view.canPause())
                {
                    video_view.pause();
                }

                Log.d("position::","Value: "+ position);

                Intent myIntent = new Intent(getActivity(), VideoScreenActivity.class);
                myIntent.putExtra(VideoScreenActivity.POSITION, position);
                // VIDEO_4 tells VideoScreenActivity which video this page owns.
                myIntent.putExtra(VideoScreenActivity.TIPO, VideoScreenActivity.VIDEO_4);

                startActivity(myIntent);
            }
        });


        btnClose = rootView.findViewById(R.id.closeVideo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User-driven version of the onPause reset; the video keeps its position for the
                // next play.
                btnClose.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);

                reziseVideo.setVisibility(View.INVISIBLE);
                btnReproducir.setVisibility(View.VISIBLE);

                video_view.setVisibility(View.INVISIBLE);

                // pause() is called only when the player says it can pause.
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
        // Also fires when reziseVideo opens VideoScreenActivity, so the page is already idle when
        // the user returns.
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
        // Logging only, under the tag shared with onPause, so the lifecycle can be followed in one
        // filter.
        super.onDestroyView();

        Log.d("onPause:::::", "Destroy view.");
    }

    public void loadVideo(String stringUrl) {
        // Using WebView
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled because the embedded player page depends on it.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl("http://www.youtube.com/embed/"
                + stringUrl
                + "?autoplay=1&vq=small");

        webView.setWebChromeClient(new WebChromeClient());
    }

    public void closeVideoView() {
        webView.clearCache(true);
        webView.clearHistory();
        // Once destroyed the WebView cannot be reused, so loadVideo must not run after this;
        // clearing happens first for that reason.
        webView.destroy();
    }
}
