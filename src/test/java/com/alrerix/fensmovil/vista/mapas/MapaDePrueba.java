/*
 * A Robolectric shadow of SupportMapFragment that hands getMapAsync a real GoogleMap built on a
 * dynamic proxy of IGoogleMapDelegate. Every call the activity makes on the map reaches motor's
 * handler, which passes it to grabar to be kept in the public lists. The first getMapAsync also
 * gives both static factories proxy engines, so camera updates and bitmap descriptors can be
 * built. Tests read the records through de(activity), after idling the main looper.
 */
package com.alrerix.fensmovil.vista.mapas;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test shadow of SupportMapFragment. Google's map engine lives in Play services, which a test
 * does not have: the fragment finds no engine and getMapAsync never answers. Here getMapAsync
 * answers, posted to the main looper as the library does, with a real GoogleMap whose engine
 * records what the screen draws (markers, circles, polygons, polylines, camera moves, map type).
 * CameraUpdateFactory and BitmapDescriptorFactory get the engine MapsInitializer would load.
 * Use with @Config(shadows = MapaDePrueba.class); MapaDePrueba.de(activity) gives the records.
 */
@Implements(SupportMapFragment.class)
public class MapaDePrueba {

    public final List<MarkerOptions> marcadores = new ArrayList<>();
    public final List<CircleOptions> circulos = new ArrayList<>();
    public final List<PolygonOptions> poligonos = new ArrayList<>();
    public final List<PolylineOptions> polilineas = new ArrayList<>();
    /** Camera updates in order, e.g. "newLatLngZoom[lat/lng: (19.4,-99.1), 15.0]". */
    public final List<Object> camara = new ArrayList<>();
    /**
     * Stays -1 until setMapType is recorded, so a test can tell "never called" from type 0.
     */
    public int tipoDeMapa = -1;
    /**
     * Built once per shadow. Later getMapAsync calls hand back the same map, so all records gather
     * in one instance.
     */
    private GoogleMap mapa;

    /**
     * Finds the fragment with the map id in the activity's support fragment manager and extracts
     * its shadow, which is where that activity's records live.
     */
    public static MapaDePrueba de(FragmentActivity activity) {
        return Shadow.extract(activity.getSupportFragmentManager().findFragmentById(com.alrerix.demo.fensmovil.R.id.map));
    }

    @Implementation
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapa == null) {
            instalarFabrica(CameraUpdateFactory.class);
            instalarFabrica(BitmapDescriptorFactory.class);
            mapa = new GoogleMap(motor(IGoogleMapDelegate.class, this));
        }
        // The callback is posted rather than called directly, so it runs only when the test idles
        // the main looper, as the tests' abrir helpers do.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mapa));
    }

    /**
     * Keeps the first argument of each drawing call, keyed by the IGoogleMapDelegate method name;
     * any other call is ignored.
     */
    private void grabar(String metodo, Object[] args) {
        switch (metodo) {
            case "addMarker": marcadores.add((MarkerOptions) args[0]); break;
            case "addCircle": circulos.add((CircleOptions) args[0]); break;
            case "addPolygon": poligonos.add((PolygonOptions) args[0]); break;
            case "addPolyline": polilineas.add((PolylineOptions) args[0]); break;
            // setMapType's int arrives boxed in the argument array.
            case "setMapType": tipoDeMapa = (Integer) args[0]; break;
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                // args[0] is the IObjectWrapper that the camera factory's proxy returned.
                // Unwrapping it gives the text built in motor, for example "zoomTo[15.0]".
                camara.add(ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                break;
            default:
        }
    }

    /** The factories take their engine through their one static setter (the one MapsInitializer calls). */
    private static void instalarFabrica(Class<?> fabrica) {
        // Scans the factory's public methods for static ones taking a single interface parameter.
        // Each one found is called with a non-recording proxy of that interface.
        for (Method m : fabrica.getMethods())
            if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInterface())
                try {
                    m.invoke(null, motor(m.getParameterTypes()[0], null));
                } catch (ReflectiveOperationException e) {
                    // Reflection failures are rethrown unchecked, so getMapAsync needs no throws
                    // clause.
                    throw new IllegalStateException(e);
                }
    }

    /** An engine object of the given interface: calls are recorded in grabador (when given); answers are neutral. */
    @SuppressWarnings("unchecked")
    private static <T> T motor(Class<T> tipo, MapaDePrueba grabador) {
        // Methods declared by Object are answered here without recording. Equality and hash go by
        // identity, and anything else, such as toString, returns the interface's simple name.
        return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return tipo.getSimpleName();
                }
            }
            // Only the map delegate is given a grabador. The factory engines and nested returned
            // interfaces get null, so their calls are not recorded.
            if (grabador != null) grabador.grabar(m.getName(), args);
            Class<?> r = m.getReturnType();
            // A wrapped result carries the method name and its arguments as text. For example,
            // newLatLngZoom with a LatLng and 15.0 becomes the string that camara holds and the
            // tests compare.
            if (r == IObjectWrapper.class) return ObjectWrapper.wrap(m.getName() + Arrays.toString(args));
            // An interface result, such as a marker or circle delegate, is another non-recording
            // proxy, so the caller can keep calling on it.
            if (r.isInterface()) return motor(r, null);
            // Primitive results get false or zero, because returning null for a primitive return
            // type would fail on unboxing.
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            return null;
        });
    }
}
