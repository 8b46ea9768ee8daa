{"version_number":"2.0","version_details":"New levels","version_force_update":"0","URL":"http://apps.studio.example/"}
