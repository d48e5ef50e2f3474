/*
 * Builds the list of service menu entries, each with a label, an icon and a numeric id, shown or
 * hidden by the flags stored through SettingsManager. The single instance is made with the
 * application context while the view-change notifier is swapped out. It gets its SettingsManager
 * at creation and its context copied from appContext, and getMenuItems needs both of them.
 */
package app.settings;

import android.content.Context;

import app.source.BaseMenuProvider;
import app.sync.HealthEntry;

import com.fennerio.manager.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Configuración del menú de servicios
 */
public final class ServiceMenuProvider extends BaseMenuProvider {
	
	SettingsManager settings;
	private static ServiceMenuProvider instance;
	protected Context context;
	
	private ServiceMenuProvider(Context context) {
		this.appContext = context;
	}
	
	/**
	 * settings and context are assigned only after the constructor runs, so the instance is
	 * complete only once this method returns.
	 */
	public static ServiceMenuProvider getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
			Context applicationContext = context.getApplicationContext();
			instance = new ServiceMenuProvider(applicationContext);
			instance.settings = SettingsManager.getInstance(applicationContext);
			instance.context = instance.appContext;
			OnViewChangedNotifier.replaceNotifier(previous);
		}
		return instance;
	}
	
	private Context appContext;
	
	/**
	 * Entries come in a fixed order. With only monitoring enabled the ids are 9, 10, 11, 21, 12,
	 * 17, 15 and 19. If on-site help is enabled, 17 is replaced by 101 and 100. Pharmacy client
	 * adds 20 after the monitoring entries, and the pharmaceutical service adds 18 after 12.
	 */
	public HealthEntry[] getMenuItems() {
		List<HealthEntry> result = new ArrayList<HealthEntry>();
		
		result.add(new HealthEntry(context.getString(R.string.datos_personales), R.drawable.a_info, 9));
		result.add(new HealthEntry(context.getString(R.string.monitorizacion_salud), R.drawable.a_health, 10));
		
		if(settings.hasMonitoring()){
			result.add(new HealthEntry(context.getString(R.string.llamada_medica), R.drawable.menu_ic_phone, 11));
		}
		
		if(settings.hasMonitoring()){
			result.add(new HealthEntry(context.getString(R.string.compartir_datos_salud_pdf), R.drawable.ic_compartir_datos_salud, 21));
		}
		
		if (settings.isPharmacyClient()) {
			result.add(new HealthEntry(context.getString(R.string.compartir_datos_salud), R.drawable.ic_compartir_datos_salud, 20));
		}
		
		result.add(new HealthEntry(context.getString(R.string.atencion_farmaceutica), R.drawable.medications, 12));
		
		if(settings.hasPharmaceuticalService()){
			result.add(new HealthEntry(context.getString(R.string.llamada_farmacia), R.drawable.menu_ic_phone, 18));
		}
		
		if(settings.hasOnSiteHelp()){
			result.add(new HealthEntry(context.getString(R.string.fotos), R.drawable.a_pictures, 101));
			result.add(new HealthEntry(context.getString(R.string.contactos), R.drawable.a_contacts, 100));
		}else{
			result.add(new HealthEntry("Ayuda presencial", R.drawable.a_contacts, 17));
		}
		
        result.add(new HealthEntry(context.getString(R.string.servicios_contratados), R.drawable.menu_ic_services, 15));
 
		result.add(new HealthEntry(context.getString(R.string.te_llamamos), R.drawable.reminders, 19)); 
		
		return result.toArray(new HealthEntry[result.size()]);
	}

}
