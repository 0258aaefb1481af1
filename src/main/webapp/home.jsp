<html><body>Usuario: ${USUARIO} <a href="logout">Cerrar sesion</a></body></html>
