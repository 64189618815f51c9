<%@ page contentType="text/html; charset=UTF-8" isErrorPage="true" %>
<html><body><h1>error</h1><pre><%= request.getAttribute("java.lang.Exception") %></pre></body></html>
