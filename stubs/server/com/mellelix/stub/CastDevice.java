/* Stand-in for a cast device on the network, none of which can be reached here. */
package com.mellelix.stub;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a cast device on the network (none can be reached here): a media route provider
 * offering one remote-playback route, "Stub TV", that accepts ACTION_PLAY and keeps every request
 * it was sent. Add it with MediaRouter.getInstance(context).addProvider(new CastDevice(context)).
 */
public class CastDevice extends MediaRouteProvider {
    public static final String ROUTE_ID = "stub_tv";
    public final List<Intent> received = new ArrayList<>();

    public CastDevice(Context context) {
        super(context);
        IntentFilter play = new IntentFilter(MediaControlIntent.ACTION_PLAY);
        play.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        play.addDataScheme("http");
        play.addDataScheme("https");
        try {
            play.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        MediaRouteDescriptor route = new MediaRouteDescriptor.Builder(ROUTE_ID, "Stub TV")
                .addControlFilter(play)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setEnabled(true)
                .build();
        setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return new RouteController() {
            @Override
            public boolean onControlRequest(Intent intent, MediaRouter.ControlRequestCallback callback) {
                received.add(intent);
                if (callback != null)
                    callback.onResult(null);
                return true;
            }
        };
    }
}
