/*
 * Builds the welcome page: a card with an image header and a short slogan body sits under a
 * centered title inside a container. That container is wrapped in a full-width jumbotron and
 * passed to setContent from DemoBaseGroup.
 */
package com.hh.wframe.demo;

import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.form.Img;

import java.io.IOException;

public class WelcomGroup extends DemoBaseGroup {

	public void welcomeView() throws IOException {
		CardDiv cardDiv = new CardDiv();
		cardDiv.addClass("mb-3");
		cardDiv.setHeaderClass(null);
		Img img = new Img();
		// The image path is prefixed with the web context so it resolves under any deployment
		// path.
		img.setSrc(HHWebUtil.getContext()+"/resource/hh/images/run.jpg");
		cardDiv.setHeaderHtml(img.getHtml());
		String bodyHtml = "<h5 class='card-title'>做一事恒心 成一事辉煌</h5>"
			+ "<p class='card-text'>Today does not walk, will have to run tomorrow.</p>"
			+"<p class='card-text'><small class='text-muted'>示例科技有限公司</small></p>";
		cardDiv.setBodyHtml(bodyHtml);
		ContainerDiv container = new ContainerDiv();
		String h1 = "<h1 class='display-4  text-center'>示例WEB框架demo演示</h1>";		
		container.addHtml(h1+cardDiv.getHtml());
		ContainerDiv jumbotronDiv = new ContainerDiv();
		jumbotronDiv.setClazz("jumbotron jumbotron-fluid mt-3");
		jumbotronDiv.addHtml(container.getHtml());
		super.setContent(jumbotronDiv.getHtml());
	}
}
