{"suit": [
  {"api_nm": "Collage Maker", "api_url": "https://www.photoapps.example/apps/collage", "api_icn": "https://www.photoapps.example/icons/collage.png"},
  {"api_nm": "Photo Tiles", "api_url": "https://www.photoapps.example/apps/tiles", "api_icn": "https://www.photoapps.example/icons/tiles.png"},
  {"api_nm": "Blur Studio", "api_url": "https://www.photoapps.example/apps/blur", "api_icn": "https://www.photoapps.example/icons/blur.png"}
]}
