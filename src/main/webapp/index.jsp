<html><body><a href="samlsso">Iniciar sesion</a></body></html>
