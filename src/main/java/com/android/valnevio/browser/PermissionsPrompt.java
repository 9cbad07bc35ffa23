/*
 * Shows one WebView PermissionRequest at a time and answers it at most once. show keeps the
 * request and builds the message from its origin and a comma-separated list of readable resource
 * names. The allow and deny buttons both reach answer. It grants every requested resource or
 * denies the whole request, then hides the view.
 */
package com.android.valnevio.browser;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab's prompt for a page's permission request (camera, microphone, protected media). Its
 * answer goes to the request: grant of the asked resources, or deny.
 */
public class PermissionsPrompt extends LinearLayout {

    private PermissionRequest request;

    public PermissionsPrompt(Context context) {
        super(context);
    }

    public PermissionsPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.permissions_allow).setOnClickListener(v -> answer(true));
        findViewById(R.id.permissions_deny).setOnClickListener(v -> answer(false));
    }

    public void show(Activity activity, PermissionRequest request) {
        this.request = request;
        StringBuilder resources = new StringBuilder();
        for (String resource : request.getResources()) {
            // The separator goes before every name but the first, so video and audio capture join
            // as the camera and microphone strings with ", " between them.
            if (resources.length() > 0) resources.append(", ");
            resources.append(resourceName(resource));
        }
        // A null origin shows as an empty string in the message, not as "null".
        String origin = request.getOrigin() != null ? request.getOrigin().toString() : "";
        ((TextView) findViewById(R.id.permissions_message)).setText(
                activity.getString(R.string.permissions_prompt_message, origin, resources));
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void answer(boolean allow) {
        // The request is cleared once answered, so repeated taps only hide the view and the
        // request is never granted or denied twice.
        if (request != null) {
            if (allow) {
                // Grants exactly the resources the page asked for; there is no partial grant.
                request.grant(request.getResources());
            } else {
                request.deny();
            }
            request = null;
        }
        hide();
    }

    private String resourceName(String resource) {
        switch (resource) {
            case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                return getContext().getString(R.string.permissions_resource_camera);
            case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                return getContext().getString(R.string.permissions_resource_microphone);
            case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                return getContext().getString(R.string.permissions_resource_protected_media);
            // A resource with no readable string is shown as its raw identifier.
            default:
                return resource;
        }
    }
}
