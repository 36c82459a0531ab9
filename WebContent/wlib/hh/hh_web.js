// Page helpers of the framework: ajax redirect, the layout's menu modal and the callbacks its pages name.
(function (w, $) {
	if (!$ || w.hh_web) {
		return;
	}
	var src = $('script[src*="/wlib/hh/hh_web.js"]').first().attr('src') || '';
	w.hh_web = {ctx: src.substring(0, Math.max(src.indexOf('/wlib/hh/hh_web.js'), 0))};

	// the engine answers an ajax rd with status 10000 and headers REDIRECT/CONTENTPATH
	$.ajaxSetup({
		complete: function (xhr) {
			if (xhr && xhr.getResponseHeader('REDIRECT') === 'REDIRECT') {
				location.href = xhr.getResponseHeader('CONTENTPATH');
			}
		}
	});

	w.openMenuModal = function (url, title) {
		$('#__menu_modal_title_id').text(title || '');
		$('#__menu_modal_body_id').empty().load(url);
		$('#__menu_modal_id').modal('show');
	};

	w.closeMenuModal = function () {
		$('#__menu_modal_id').modal('hide');
	};

	w.menu_msg = function (msg) {
		var box = $('#__menu_msg_id');
		if (box.length == 0) {
			alert(msg);
			return;
		}
		box.stop(true, true).text(msg).fadeIn().delay(3000).fadeOut();
	};

	w.saveUpdateUserPassCallBack = function (json) {
		w.menu_msg(json.msg);
		if (json.code == 0) {
			setTimeout(function () {
				location.href = w.hh_web.ctx + '/login';
			}, 1500);
		}
	};

	$(function () {
		if (w.bsCustomFileInput) {
			w.bsCustomFileInput.init();
		}
		// an open sub menu shows its arrow down
		$('.sidebar .collapse.show').prev('.nav-link').removeClass('collapsed');
	});
})(window, window.jQuery);
