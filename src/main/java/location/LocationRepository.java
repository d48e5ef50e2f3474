/*
 * Process-wide singleton that serves province and municipality lists. Provinces are re-read from
 * the asset file on every call. Municipalities from three ProvinceCatalog sources are combined
 * once, cached under the instance lock, and then filtered per call. The English-named methods and
 * create simply delegate to the Spanish-named ones.
 */
package location;

import android.content.Context;

import com.fennerio.admin.adaptaciones.llarisalut.model.Municipios;
import com.fennerio.admin.adaptaciones.llarisalut.model.Provincias;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.provinces.ProvinceCatalog;

/**
 * Provinces (names from assets/provincias.txt, "code;name" per line) and their municipalities
 * (app.provinces.ProvinceCatalog). Every call returns a new list that the caller may change.
 */
public class LocationRepository {

    private static LocationRepository instance;

    private final Context context;
    private List<Municipios> municipios;

    private LocationRepository(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity; only the
        // first caller's context is ever used.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot create two instances; later calls ignore their
     * context argument.
     */
    public static synchronized LocationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LocationRepository(context);
        }
        return instance;
    }

    public static LocationRepository create(Context context) {
        return getInstance(context);
    }

    public List<Provincias> getProvincias() {
        List<Provincias> provincias = new ArrayList<>();
        // The file is read again on every call and not cached, and try-with-resources closes the
        // reader even when parsing throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("provincias.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int sep = line.indexOf(';');
                // Lines with no ';' or starting with ';' are skipped; "08 ; Name" gives code 8 and
                // name "Name". A non-numeric code throws a NumberFormatException, which is not
                // caught here.
                if (sep > 0) {
                    provincias.add(new Provincias(Integer.parseInt(line.substring(0, sep).trim()), line.substring(sep + 1).trim()));
                }
            }
        } catch (IOException e) {
            // Wraps the IOException in an unchecked exception, so callers need not declare it.
            throw new IllegalStateException("provincias.txt", e);
        }
        return provincias;
    }

    public List<Provincias> getProvinces() {
        return getProvincias();
    }

    public List<Municipios> getMunicipios(int idProvincia) {
        List<Municipios> result = new ArrayList<>();
        // Scans the whole cached list on every call; a province with no match gives an empty list.
        for (Municipios m : all()) {
            if (m.getId_provincia() == idProvincia) {
                result.add(m);
            }
        }
        return result;
    }

    public List<Municipios> getMunicipalities(int idProvincia) {
        return getMunicipios(idProvincia);
    }

    /**
     * Synchronized lazy loading, so the three sources are combined once, in order: loadProvinces,
     * buildProvinces, then loadProvinces2. Duplicates across the sources are kept, and the shared
     * list is only read by getMunicipios, which copies the matches.
     */
    private synchronized List<Municipios> all() {
        if (municipios == null) {
            municipios = new ArrayList<>(ProvinceCatalog.loadProvinces());
            municipios.addAll(ProvinceCatalog.buildProvinces());
            municipios.addAll(ProvinceCatalog.loadProvinces2());
        }
        return municipios;
    }
}
