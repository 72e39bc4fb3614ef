package data.install.repository

/** The repository InstallAppViewModel is built with. */
class InstallAppRepository
