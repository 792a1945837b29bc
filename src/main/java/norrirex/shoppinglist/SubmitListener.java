/*
 * Action listener for a form's submit button: it builds the URL from its QueryBuilder and
 * navigates that builder's BrowserPane there.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener implements ActionListener {
	final QueryBuilder builder;
	
	SubmitListener(QueryBuilder builder) {
		this.builder = builder;
	}
	
	public void actionPerformed(ActionEvent ae) {
		builder.submitter.navigateTo(builder.buildUrl());
	}
}
