/*
 * Turns an organization's backend settings into boolean flags on the shared SessionManager, then
 * builds the app's menu entries from those flags. Both configure methods first clear the flags and
 * then copy the organization's values, so a missing organization leaves those features hidden.
 * loadScreensConfigForOrganization first asks the account API for the organization list and
 * prefers its first element over the argument. buildMenuItems reads only the stored flags, role
 * and relation type, so it reflects whichever configure call ran last. The fields must be set
 * before any call, as AppStateStore.getInstance does.
 */
package app.menu;

import android.content.Context;
import android.util.Log;

import com.fennerio.api.entities.ApiOrganization;
import com.fennerio.api.entities.ApiPersonUser;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;

import account.ElderAccountManager;
import logging.AppLogger;
import session.SessionManager;
import app.source.ConfigManagerBase;
import app.sync.HealthEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Configura las opciones del menú de la app según la organización.
 */
public class SecondarySource extends ConfigManagerBase {

    /**
     * Used to resolve menu labels from string resources in buildMenuItems.
     */
    protected Context context;
    /**
     * Store that every method reads or writes; a null value here makes any call throw
     * NullPointerException.
     */
    SessionManager menuSettings;
    /**
     * Supplies the organization list fetched in loadScreensConfigForOrganization.
     */
    ElderAccountManager organizationApi;

    /**
     * A null organization and a null timeout both store 0; otherwise the organization's timeout is
     * stored unchanged.
     */
    public void applyTimeout(ApiOrganization currentOrganization) {
        if(currentOrganization != null && currentOrganization.getTimeout() != null){
            menuSettings.setTimeout(currentOrganization.getTimeout());
        }else{
            menuSettings.setTimeout(0);
        }
    }

    /**
     * Método que concreta que opciones del menú de la app debe mostrarse o mo mostrarse en base a
     * lo configurado para la organización en el backEnd.
     */
    public void configureMenuForOrganization(ApiOrganization org) {

        Log.e("AppConfigManager", "configureMenuOptionsForOrganization");

        // Primero desactivamos todo
        menuSettings.setShowContacts(false);
        menuSettings.setShowPhotos(false);
        menuSettings.setShowMusic(false);
        menuSettings.setShowVideos(false);
        menuSettings.setShowNews(false);
        menuSettings.setMedicationMonitoring(false);
        menuSettings.setHealthMonitoring(false);
        menuSettings.setCognitiveStimulation(false);
        menuSettings.setShowLogbook(false);
        menuSettings.setShowVideocall(false);
        menuSettings.setShowReminders(false);
        menuSettings.setShowTablet(false);
        menuSettings.setShowWatch(false);
        menuSettings.setShowDevices(false);
        // Only fourteen flags were cleared above, so with a null organization the
        // teleconsultation, messages, videocall history and appointment flags keep whatever values
        // they already had.
        if (org == null) {
            Log.e("AppConfigManager", "loadScreensConfig - No se ha podido cargar la configuración del menu - No hay organizaciones");
            return;
        }
        menuSettings.setShowContacts(org.isShowContacts());
        menuSettings.setShowPhotos(org.isShowPhotos());
        menuSettings.setShowMusic(org.isShowMusic());
        menuSettings.setShowVideos(org.isShowVideos());
        menuSettings.setShowNews(org.isShowNews());
        menuSettings.setMedicationMonitoring(org.isMedicationMonitoring());
        menuSettings.setHealthMonitoring(org.isHealthMonitoring());
        menuSettings.setCognitiveStimulation(org.isCognitiveStimulation());
        menuSettings.setShowLogbook(org.isShowLogbook());
        menuSettings.setShowVideocall(org.isShowVideocall());
        menuSettings.setShowReminders(org.isShowReminders());
        menuSettings.setShowTablet(org.isShowTablet());
        menuSettings.setShowWatch(org.isShowWatch());
        menuSettings.setShowDevices(org.isShowDevices());
        // These four flags are written only when an organization is given.
        menuSettings.setTeleconsultation(org.isTeleconsultation());
        menuSettings.setShowMessages(org.isShowMessages());
        menuSettings.setShowHistorialVideocall(org.isShowHistorialVideocall());
        menuSettings.setShowAppointmentsVideocall(org.isShowAppointmentsVideocall());
    }

    /**
     * Método que concreta que opciones del menú de la app debe mostrarse o mo mostrarse en base a
     * lo configurado para la organización en el backEnd.
     *
     * @param org organización a usar si no se puede cargar ninguna
     */
    public void loadScreensConfigForOrganization(ApiOrganization org) {

        Log.d("AppConfigManager", "loadScreensConfigForOrganization");

        // buscamos la organizacion del usuario
        ApiOrganization organization = org;
        // The fetched list overrides the argument: its first organization wins whenever the call
        // returns a non-empty list, and an empty or null list or an exception falls back to org,
        // which may itself be null.
        try {
            List<ApiOrganization> organizations = organizationApi.getApi().fetchOrganizations();
            if (organizations != null && organizations.size() > 0) {
                organization = organizations.get(0);
            }
        } catch (Exception e) {
            // The failure is only logged; the method goes on with the fallback organization.
            Log.e("AppConfigManager", "loadScreensConfig() - No se ha podido cargar la configuración del menu", e);
        }

        // Primero desactivamos todo
        menuSettings.setShowContacts(false);
        menuSettings.setShowPhotos(false);
        menuSettings.setShowMusic(false);
        menuSettings.setShowVideos(false);
        menuSettings.setShowNews(false);
        menuSettings.setMedicationMonitoring(false);
        menuSettings.setHealthMonitoring(false);
        menuSettings.setCognitiveStimulation(false);
        menuSettings.setShowLogbook(false);
        menuSettings.setShowVideocall(false);
        menuSettings.setShowReminders(false);
        menuSettings.setShowTablet(false);
        menuSettings.setShowWatch(false);
        menuSettings.setShowDevices(false);
        // Unlike configureMenuForOrganization, all eighteen flags are cleared here, so a null
        // organization hides every flagged feature.
        menuSettings.setTeleconsultation(false);
        menuSettings.setShowMessages(false);
        menuSettings.setShowHistorialVideocall(false);
        menuSettings.setShowAppointmentsVideocall(false);
        if (organization == null) {
            Log.e("AppConfigManager", "loadScreensConfig - No se ha podido cargar la configuración del menu - No hay organizaciones");
            return;
        }
        menuSettings.setShowContacts(organization.isShowContacts());
        menuSettings.setShowPhotos(organization.isShowPhotos());
        menuSettings.setShowMusic(organization.isShowMusic());
        menuSettings.setShowVideos(organization.isShowVideos());
        menuSettings.setShowNews(organization.isShowNews());
        menuSettings.setMedicationMonitoring(organization.isMedicationMonitoring());
        menuSettings.setHealthMonitoring(organization.isHealthMonitoring());
        menuSettings.setCognitiveStimulation(organization.isCognitiveStimulation());
        menuSettings.setShowLogbook(organization.isShowLogbook());
        menuSettings.setShowVideocall(organization.isShowVideocall());
        menuSettings.setShowReminders(organization.isShowReminders());
        menuSettings.setShowTablet(organization.isShowTablet());
        menuSettings.setShowWatch(organization.isShowWatch());
        menuSettings.setShowDevices(organization.isShowDevices());
        menuSettings.setTeleconsultation(organization.isTeleconsultation());
        menuSettings.setShowMessages(organization.isShowMessages());
        menuSettings.setShowHistorialVideocall(organization.isShowHistorialVideocall());
        menuSettings.setShowAppointmentsVideocall(organization.isShowAppointmentsVideocall());
        // This method sets the pharmacy flag only to true and never resets it, so a value from an
        // earlier call stays unless it is changed elsewhere. The help and privacy URLs are stored
        // only for pharmacy organizations.
        if (organization.isFarmacia()) {
            AppLogger.log ("Organizaciónde tipo FARMACIA");
            menuSettings.setFarmacia(true);
            menuSettings.setUrlAyuda(organization.getUrlAyuda());
            menuSettings.setUrlPrivacidad(organization.getUrlPrivacidad());
        }
    }


    /**
     * Construye las entradas del menú según la configuración guardada.
     *
     * @return el array con las entradas de menu
     */
    public HealthEntry[] buildMenuItems() {
        // Entries appear in the order of the checks below. Each one gets a label, an icon and a
        // numeric id, and no id repeats within a branch.
        ArrayList<HealthEntry> entries = new ArrayList<>();
        // A non-admin contact relation gets only the personal data entry, whatever the flags say.
        // The relation type is compared through its String form.
        if (menuSettings.getRelationType() != null && menuSettings.getRelationType().equals(String.valueOf(ApiPersonUser.PersonUserRelationType.CONTACT_NOADMIN))) {
            entries.add(new HealthEntry(context.getString(R.string.datos_personales),R.drawable.a_info,106));
        } else {
            ApiUser.RoleType.ROLE_PROFESIONAL.toString().equalsIgnoreCase(menuSettings.getRole());
            // The users entry is shown for every role except the contact role, and the role
            // comparison ignores case.
            if (!ApiUser.RoleType.ROLE_CONTACTO.toString().equalsIgnoreCase(menuSettings.getRole())) {
                entries.add(new HealthEntry(context.getString(R.string.usuarios), R.drawable.ic_action_users, 113));
            }
            // The reminders flag always adds this agenda entry (112). The separate reminders entry
            // (107) further down also needs a non-pharmacy organization.
            if (menuSettings.isShowReminders()) {
                entries.add(new HealthEntry(context.getString(R.string.menu_agenda), R.drawable.reminders, 112));
            }

            // Pending messages (115) depend on role, while the messages entry (109) further down
            // depends on the pharmacy flag instead.
            if ((menuSettings.isTeleconsultation() || menuSettings.isShowMessages()) && !ApiUser.RoleType.ROLE_CONTACTO.toString().equalsIgnoreCase(menuSettings.getRole())) {
                entries.add(new HealthEntry(context.getString(R.string.mensajes_pendientes), R.drawable.ic_email, 115));
            }

            // Personal data is added unconditionally in this branch as well, so the returned array
            // is never empty.
            entries.add(new HealthEntry(context.getString(R.string.datos_personales), R.drawable.a_info, 106));

            if (menuSettings.isShowContacts()) {
                entries.add(new HealthEntry(context.getString(R.string.contactos), R.drawable.a_contacts, 100));
            }

            if (menuSettings.isShowPhotos()) {
                entries.add(new HealthEntry(context.getString(R.string.fotos), R.drawable.a_pictures, 101));
            }

            if (menuSettings.isShowMusic()) {
                entries.add(new HealthEntry(context.getString(R.string.musica), R.drawable.a_music, 102));
            }

            if (menuSettings.isShowVideos()) {
                entries.add(new HealthEntry(context.getString(R.string.videos), R.drawable.a_movies, 103));
            }

            if (menuSettings.isShowNews()) {
                entries.add(new HealthEntry(context.getString(R.string.news), R.drawable.ic_news, 119));
            }

            // Pharmacy organizations never see the logbook, even when the flag is on.
            if (menuSettings.isShowLogbook() && !menuSettings.isFarmacia()) {
                entries.add(new HealthEntry(context.getString(R.string.menu_actuaciones), R.drawable.a_info, 111));
            }

            if (!menuSettings.isFarmacia() && menuSettings.isShowReminders()) {
                entries.add(new HealthEntry(context.getString(R.string.recordatorios), R.drawable.reminders, 107));
            }

            if ((menuSettings.isTeleconsultation() || menuSettings.isShowMessages()) && !menuSettings.isFarmacia()) {
                entries.add(new HealthEntry(context.getString(R.string.mensajes), R.drawable.ic_email, 109));
            }

            if (menuSettings.isMedicationMonitoring()) {
                entries.add(new HealthEntry(context.getString(R.string.medicacion), R.drawable.medications, 108));
            }

            // The showHealth flag adds the health entry even for pharmacies. Neither configure
            // method in this class sets it.
            if ((menuSettings.isHealthMonitoring() && !menuSettings.isFarmacia())
                    || menuSettings.isShowHealth()) {
                entries.add(new HealthEntry(context.getString(R.string.salud), R.drawable.a_health, 104));
            }

            if (menuSettings.isCognitiveStimulation()) {
                entries.add(new HealthEntry(context.getString(R.string.estimulacion_cognitiva), R.drawable.ic_mementia, 117));
            }

            // Example: a pharmacy organization with teleconsultation on, viewed with a non-contact
            // role, gets users, pending messages, personal data and this call entry, but not the
            // messages entry (109).
            if (menuSettings.isTeleconsultation() || menuSettings.isShowVideocall()) {
                entries.add(new HealthEntry(context.getString(R.string.llamada_medica), R.drawable.menu_ic_phone, 110));
            }

            if (menuSettings.isShowTablet()) {
                entries.add(new HealthEntry(context.getString(R.string.tablet), R.drawable.a_tablet, 105));
            }

            if (menuSettings.isShowWatch()) {
                entries.add(new HealthEntry(context.getString(R.string.reloj), R.drawable.ic_menu_watch, 118));
            }

            if (menuSettings.isShowDevices()) {
                entries.add(new HealthEntry(context.getString(R.string.dispositivos), R.drawable.ic_dispositivos, 114));
            }
        }
        return entries.toArray(new HealthEntry[entries.size()]);
    }
}
