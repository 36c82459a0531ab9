/*
 * Serves a JavaScript resource named by the last segment of the request path. The file is loaded
 * from the classpath relative to JsGroup's package, read line by line as UTF-8 and written back
 * through HHWebUtil.writeJs. A name with no matching resource gets a 404.
 */
package com.hh.wsql.js;

import com.hh.wframe.WebGroup;
import com.hh.wframe.util.HHWebUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class JsGroup extends WebGroup {

	public void getJs() throws Exception {

		// For a path ending /wsql.js the name is wsql.js, resolved as com/hh/wsql/js/wsql.js.
		String fileName = StringUtils.substringAfterLast(request.getPathInfo(), "/");

		InputStream inputStream = null;
		BufferedReader bufferReader = null;
		StringBuffer jsContent = new StringBuffer();
		try {
			inputStream = JsGroup.class.getResourceAsStream(fileName);
			if (inputStream == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			bufferReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

			String line = null;
			while ((line = bufferReader.readLine()) != null) {
				jsContent.append(line + "\n");
			}
			bufferReader.close();
			inputStream.close();
			HHWebUtil.writeJs(response, jsContent.toString());

		} catch (Exception e) {

			throw e;
		} finally {
			if (bufferReader != null) {
				bufferReader.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

}
