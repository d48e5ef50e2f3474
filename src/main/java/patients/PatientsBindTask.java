/*
 * Runnable that passes a person list to the fragment's bindModel, so a request callback can post
 * the binding onto the UI thread.
 */
package patients;

import java.util.List;

class PatientsBindTask implements Runnable {
	
	final PatientsListFragment owner;
	final List persons;
	
	PatientsBindTask( PatientsListFragment owner, List persons ) {
		this.owner = owner;
		this.persons = persons;
	}
	
	@Override
	public void run() {
		this.owner.bindModel( persons );
	}
}
