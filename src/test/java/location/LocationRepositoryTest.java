/*
 * Loads the province and municipality catalogue through LocationRepository, checks its sizes and
 * that every municipality is listed under the province whose id it carries.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennerio.admin.adaptaciones.llarisalut.model.Municipios;
import com.fennerio.admin.adaptaciones.llarisalut.model.Provincias;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationRepositoryTest {

    @Test
    public void aProvinceListsItsMunicipalitiesFromAllPartsOfTheCatalogue() {
        LocationRepository repository = LocationRepository.getInstance(RuntimeEnvironment.getApplication());
        List<Provincias> provinces = repository.getProvincias();
        // 52 provinces, with Barcelona at index 7 of the list.
        assertEquals(52, provinces.size());
        assertEquals("Barcelona", provinces.get(7).getProvincia());

        List<String> names = new ArrayList<>();
        int total = 0;
        for (Provincias p : provinces) {
            List<Municipios> municipios = repository.getMunicipios(p.getId_provincia());
            total += municipios.size();
            for (Municipios m : municipios) {
                assertEquals(p.getId_provincia(), m.getId_provincia());
                // Only the names for province id 8 are collected, for the three part checks below.
                if (p.getId_provincia() == 8) {
                    names.add(m.getNombre());
                }
            }
        }
        // 8116 is the sum over all provinces, so rows lost from any part of the table, or filed
        // under the wrong province, would change it.
        assertEquals(8116, total);
        // rows of the first, second and third part of the table
        assertTrue(names.contains("Abrera"));
        assertTrue(names.contains("Perafita"));
        assertTrue(names.contains("Piera"));
        // A province id the catalogue lacks gives an empty list, not null or an exception.
        assertTrue(repository.getMunicipalities(99).isEmpty());
    }
}
