/*
 * Answers every entity request from the parser with the same DTD file, ignoring the public and
 * system ids, so setDtdFile must be called before parsing starts.
 */
package com.neusoft.udolink.common.misc.xml.jaxp;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class MyEntityResolver implements EntityResolver
{
	private String dtdFile = null;

	public void setDtdFile(String dtdFile){
		this.dtdFile = dtdFile;
	}

	public InputSource resolveEntity(String publicId, String systemId) throws SAXException{
		InputStream input = null;
		try{
			input = new FileInputStream(dtdFile);
		}
		catch(FileNotFoundException ex){
			// A missing file is only logged, so the parser gets an InputSource with a null stream.
			ExceHelper.log(ExceWorkerFactory.newInstance(ex));
		}
		return new InputSource(input);
	}

}
