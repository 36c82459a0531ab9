<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
${empty html ? '<html><head><meta charset="utf-8"><title>' += __product += '</title></head><body><p>' += __err += '</p></body></html>' : html}
