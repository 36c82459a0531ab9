// SQL窗口结果表格: 视口底部固定的横向滚动条 $.fn.wsql_srollbar, 与表格(属性 tabId)的横向滚动同步
(function ($) {
	if (!$) {
		return;
	}
	if ($.fn.wsql_srollbar) {
		return;
	}
	$.fn.wsql_srollbar = function () {
		return this.each(function () {
			var bar = $(this);
			var body = $('#' + bar.attr('tabId')).closest('.fixed-table-body');
			if (!body.length) {
				return;
			}
			var update = function () {
				var b = body[0];
				var r = b.getBoundingClientRect();
				var show = body.is(':visible') && b.scrollWidth > b.clientWidth && r.top < window.innerHeight && r.bottom > window.innerHeight;
				bar.css({visibility: show ? 'visible' : 'hidden', left: r.left, width: b.clientWidth});
				bar.children().width(b.scrollWidth);
				if (show) {
					bar.scrollLeft(b.scrollLeft);
				}
			};
			if (!bar.data('wsql_srollbar')) {
				bar.data('wsql_srollbar', true).append('<div style="height:1px"></div>');
				bar.on('scroll', function () {
					body.scrollLeft(bar.scrollLeft());
				});
				body.on('scroll', update);
				$(window).on('scroll resize', update);
				$(document).on('shown.bs.tab', update);
			}
			update();
		});
	};
})(window.jQuery);
