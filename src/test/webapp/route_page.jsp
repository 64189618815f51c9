<%@ page contentType="text/plain; charset=UTF-8" %>to=<%= request.getAttribute("to") %>;exception=<%= request.getAttribute("jsonTagException") %>
