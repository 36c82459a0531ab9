<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
${empty html ? '<html><head><meta charset="utf-8"><title>错误</title></head><body><p>' += (empty __err ? '' : (__err.getClass().name == 'java.lang.String' or empty __err.message ? __err : __err.message)) += '</p></body></html>' : html}
